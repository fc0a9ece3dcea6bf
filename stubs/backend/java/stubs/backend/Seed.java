// Stand-in for the app's backend server (the real one cannot be had), written from the client's calls.
// Seed data read once at start from the data folder (system property backend.data).
package stubs.backend;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

final class Seed {

    /** One courier (stands in for another person's phone running the courier app). */
    public static final class Courier {
        public String ID, name, addr, smallIcon, workStat;
        public int comp, grabOrdCnt, rateCnt;
        public BigDecimal grade, speed, attitude;
        public double x, y;          // x = latitude, y = longitude (bd09ll)
        public String cancelRsn;     // if set, this courier cancels after accepting, with this reason id
    }

    /** Price table of one city. */
    public static final class City {
        public String province, city, txt, comment;
        public double lat, lng;      // centre, used to place an order in a city
        public BigDecimal cp;
        public List<Row> rows;
    }

    public static final class Row {
        public Integer comp;
        public String txt, comment;
        public BigDecimal firPri, addPri;
    }

    /** One coupon handed out by a redeem code. */
    public static final class CodeCoupon {
        public BigDecimal amt;
        public String type;
        public int validDays;
    }

    public static final class Parcel {
        public String compCd, no, state;
        public List<Map<String, String>> data;   // {time, context}, newest first
    }

    static final ObjectMapper JSON = new ObjectMapper();
    static {
        JSON.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JSON.configure(DeserializationConfig.Feature.USE_BIG_DECIMAL_FOR_FLOATS, true);
    }

    final Map<String, Object> mst;
    final List<Courier> couriers;
    final List<City> cities;
    final Map<String, List<CodeCoupon>> codes;
    final List<Parcel> parcels;

    Seed(File dir) throws IOException {
        mst = JSON.readValue(new File(dir, "mst.json"), new TypeReference<Map<String, Object>>() { });
        couriers = JSON.readValue(new File(dir, "couriers.json"), new TypeReference<List<Courier>>() { });
        cities = JSON.readValue(new File(dir, "prices.json"), new TypeReference<List<City>>() { });
        codes = JSON.readValue(new File(dir, "codes.json"), new TypeReference<Map<String, List<CodeCoupon>>>() { });
        parcels = JSON.readValue(new File(dir, "parcels.json"), new TypeReference<List<Parcel>>() { });
        if (!"cu".equals(mst.get("type")) || !(mst.get("ver") instanceof Number)) {
            throw new IOException("mst.json needs \"type\":\"cu\" and a numeric \"ver\"");
        }
    }

    /** Seconds of a master-data timing entry such as sndToRevWaitTime, or the fallback. */
    @SuppressWarnings("unchecked")
    long mstSeconds(String key, long fallback) {
        Object o = mst.get(key);
        if (o instanceof Map && ((Map<String, Object>) o).get("tm") instanceof Number) {
            return ((Number) ((Map<String, Object>) o).get("tm")).longValue();
        }
        return fallback;
    }
}
