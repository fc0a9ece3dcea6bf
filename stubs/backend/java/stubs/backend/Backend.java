// Stand-in for the app's backend server (the real one cannot be had), written from the client's calls.
// Business state in memory: users, SMS codes, sends, orders, coupons. The couriers (other people's
// phones) are played by the server: timestamps are checked lazily at the start of every request.
package stubs.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

final class Backend {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault());
    static final double REACH_M = 5000;
    static final int PAGE = 10;

    static final class User {
        String phone, name, ivCode, token, addr;
        boolean invited;
        final Set<String> redeemed = new HashSet<>();
    }

    static final class Coupon {
        long id, endAt;
        String uid, type;
        BigDecimal amt;
        Long usedAt;
    }

    static final class Send {
        String uid, addr;
        boolean design;
        List<String> targets;   // courier ids, nearest first
        long at;
        double x, y;
    }

    static final class Order {
        long no, start, grab;
        Long quote, end, couponId;
        String uid, crId, addr, rsn, stat = "01", ustat = "02";   // stat = sndOrdStat, ustat = /gust stat
        BigDecimal pri, firPri, addPri, weight;
        boolean rated, cancelSeen;
        double x, y;
    }

    record Near(Seed.Courier c, long distance) { }

    private final Seed seed;
    private final String baseUrl;
    private final Map<String, Seed.Courier> couriers = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Send> sends = new LinkedHashMap<>();   // pending send per user
    private final List<Order> orders = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Random random = new SecureRandom();
    private long nextOrderNo = 1001, nextCouponId = 1;

    Backend(Seed seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        for (Seed.Courier c : seed.couriers) couriers.put(c.ID, c);
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String token(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.token;
    }

    /** path is the part after the URL root, e.g. "/so/multi/g/13800000000"; null = no such route. */
    synchronized Map<String, Object> handle(String path, Map<String, Object> b) {
        long now = System.currentTimeMillis();
        advance(now);
        String[] seg = path.substring(1).split("/", -1);
        switch (seg[0]) {
            case "sendsms": return sendSms(arg(seg, 1));
            case "licu": return login(arg(seg, 1), arg(seg, 2), arg(seg, 3));
            case "rcri": return nearby(b);
            case "gepr": return prices(b);
            case "gcriu": return courierInfo(str(b, "crId"));
            case "rfcrm": return ok();
            default: break;
        }
        int g = path.indexOf("/g/");
        if (g < 0) return null;
        String route = path.substring(1, g);
        String[] rest = path.substring(g + 3).split("/", -1);
        User u = users.get(rest[0]);
        if (u == null) return fail(4, "4");
        switch (route) {
            case "extoken": u.token = arg(rest, 1); return ok();
            case "rcul": u.addr = str(b, "txt"); return ok();
            case "gust/u": return state(u, now);
            case "so/multi": return send(u, b, null, now);
            case "so/design": return send(u, b, str(b, "ID"), now);
            case "so/close": return closeSend(u);
            case "gcuorddtl": return detail(u, b);
            case "so/cnl/u": return cancelOrder(u, b, now);
            case "gcuord": return history(u, b);
            case "ecr": return rate(u, b);
            case "gtcp": return couponPage(u, b, now);
            case "so/qfo/u": return payCash(u, b, now);
            case "alipay": case "wxpay": return payOnline(u, b, route.equals("alipay"), now);
            case "payquery": return ok(obj());   // no "success": unpaid
            case "ucui": u.name = str(b, "name") == null ? u.name : str(b, "name"); return ok();
            case "usinvcd": return redeem(u, str(b, "cd"), now);
            case "gfb":
                System.out.println("Feedback from " + u.phone + ": " + str(b, "txt"));
                return ok();
            case "ckcv": return checkVersion();
            case "culgot": u.token = null; return ok();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- courier stand-in

    private void advance(long now) {
        long acceptDelay = Long.getLong("backend.acceptDelayMs", 5000);
        long quoteDelay = Long.getLong("backend.quoteDelayMs", 5000);
        for (Iterator<Send> it = sends.values().iterator(); it.hasNext(); ) {
            Send s = it.next();
            long acceptAt = s.at + acceptDelay;
            long expireAt = s.at + (s.design ? 60 : seed.mstSeconds("sndToRevWaitTime", 180)) * 1000 + 5000;
            if (acceptAt <= now && acceptAt < expireAt) {
                it.remove();
                Order o = new Order();
                o.no = nextOrderNo++;
                o.uid = s.uid;
                o.crId = s.targets.get(0);
                o.start = s.at;
                o.grab = acceptAt;
                o.x = s.x;
                o.y = s.y;
                o.addr = s.addr;
                orders.add(o);
            } else if (expireAt <= now) {
                it.remove();
            }
        }
        for (Order o : orders) {
            long at = o.grab + quoteDelay;
            if (!"01".equals(o.stat) || !"02".equals(o.ustat) || at > now) continue;
            Seed.Courier c = couriers.get(o.crId);
            if (c.cancelRsn != null) {          // this courier gives up instead of quoting
                o.stat = "04";
                o.rsn = c.cancelRsn;
                o.end = at;
                continue;
            }
            Seed.Row r = priceRow(o.x, o.y, c.comp);
            o.firPri = r.firPri;
            o.addPri = r.addPri;
            o.weight = BigDecimal.ONE;
            o.pri = r.firPri;
            o.ustat = "03";
            o.quote = at;
        }
    }

    private Seed.Row priceRow(double x, double y, int comp) {
        Seed.City city = seed.cities.stream()
                .min(Comparator.comparingDouble(c -> metres(x, y, c.lat, c.lng))).orElseThrow();
        return city.rows.stream().filter(r -> r.comp != null && r.comp == comp).findFirst()
                .orElse(city.rows.get(0));
    }

    // ---------------------------------------------------------------- login, couriers, prices

    private Map<String, Object> sendSms(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) return fail(2, "A1");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return obj("rs", 0, "msg", "A60");
    }

    private Map<String, Object> login(String phone, String code, String token) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return fail(2, "A5");
        User u = users.get(phone);
        boolean fresh = u == null;
        if (fresh) {
            u = new User();
            u.phone = phone;
            u.name = "先生";
            u.ivCode = newInviteCode();
            users.put(phone, u);
        }
        u.token = token;
        return ok(obj("ID", phone, "name", u.name, "ivCode", u.ivCode, "tel", phone, "regFlg", fresh ? "1" : "0"));
    }

    private String newInviteCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
            String code = sb.toString();
            if (userByInvite(code) == null && codeCoupons(code) == null) return code;
        }
    }

    private List<Near> near(double x, double y) {
        List<Near> list = new ArrayList<>();
        for (Seed.Courier c : couriers.values()) {
            long d = Math.round(metres(x, y, c.x, c.y));
            if (d <= REACH_M) list.add(new Near(c, d));
        }
        list.sort(Comparator.comparingLong(Near::distance));
        return list;
    }

    private Map<String, Object> nearby(Map<String, Object> b) {
        List<Object> out = new ArrayList<>();
        Set<Integer> comps = new TreeSet<>();
        Double x = num(b, "x"), y = num(b, "y");
        Set<Integer> filter = compFilter(b);
        if (located(x, y)) {
            for (Near n : near(x, y)) {
                Seed.Courier c = n.c();
                comps.add(c.comp);
                if (filter != null && !filter.contains(c.comp)) continue;
                out.add(obj("ID", c.ID, "name", c.name, "grade", c.grade, "comp", c.comp, "addr", c.addr,
                        "x", c.x, "y", c.y, "distance", n.distance(), "smallIcon", c.smallIcon));
            }
        }
        return ok(obj("couriers", out, "comps", new ArrayList<>(comps)));
    }

    private Map<String, Object> prices(Map<String, Object> b) {
        String pr = strip(str(b, "pr"), "省"), cy = strip(str(b, "cy"), "市");
        for (Seed.City c : seed.cities) {
            if (cy == null || !cy.equals(strip(c.city, "市"))) continue;
            if (pr != null && !pr.equals(strip(c.province, "省"))) continue;
            List<Object> rows = new ArrayList<>();
            for (Seed.Row r : c.rows) {
                rows.add(obj("txt", r.txt, "comment", r.comment, "firPri", r.firPri, "addPri", r.addPri));
            }
            return ok(obj("txt", c.txt, "comment", c.comment, "cp", c.cp, "lowPriList", rows));
        }
        return ok();   // city not served: content null
    }

    private Map<String, Object> courierInfo(String crId) {
        Seed.Courier c = crId == null ? null : couriers.get(crId);
        if (c == null) return fail(2, "A55");
        return ok(obj("ID", c.ID, "name", c.name, "comp", c.comp, "addr", c.addr, "grabOrdCnt", c.grabOrdCnt,
                "grade", c.grade, "speed", c.speed, "attitude", c.attitude, "smallIcon", c.smallIcon,
                "workStat", c.workStat));
    }

    // ---------------------------------------------------------------- sends and orders

    private Order openOrder(User u) {
        for (Order o : orders) if (o.uid.equals(u.phone) && "01".equals(o.stat)) return o;
        return null;
    }

    private Map<String, Object> state(User u, long now) {
        List<Object> sts = new ArrayList<>();
        if (sends.containsKey(u.phone)) sts.add(obj("stat", "01"));
        for (Order o : orders) {
            if (!o.uid.equals(u.phone)) continue;
            if ("01".equals(o.stat)) {
                sts.add(obj("stat", o.ustat, "order", o.no, "ID", o.crId, "price", o.pri, "rtime", now - o.grab));
            } else if ("04".equals(o.stat) && !o.cancelSeen) {   // courier cancelled: tell once
                o.cancelSeen = true;
                sts.add(obj("ostat", "04", "rsnId", o.rsn, "order", o.no));
            }
        }
        return ok(obj("sts", sts));
    }

    private Map<String, Object> send(User u, Map<String, Object> b, String crId, long now) {
        if (sends.containsKey(u.phone) || openOrder(u) != null) return fail(2, "A29");
        Double x = num(b, "x"), y = num(b, "y");
        Send s = new Send();
        s.targets = new ArrayList<>();
        if (crId == null) {
            if (!located(x, y)) return fail(2, "A53");
            Set<Integer> filter = compFilter(b);
            for (Near n : near(x, y)) {
                if ("1".equals(n.c().workStat) && (filter == null || filter.contains(n.c().comp))) {
                    s.targets.add(n.c().ID);
                }
            }
            if (s.targets.isEmpty()) return fail(2, "A69");
        } else {
            Seed.Courier c = couriers.get(crId);
            if (c == null || !"1".equals(c.workStat)) return fail(2, "A33");
            s.targets.add(crId);
            s.design = true;
            if (!located(x, y)) { x = c.x; y = c.y; }
        }
        s.uid = u.phone;
        s.at = now;
        s.x = x;
        s.y = y;
        s.addr = str(b, "addr");
        sends.put(u.phone, s);
        return ok();
    }

    private Map<String, Object> closeSend(User u) {
        if (sends.remove(u.phone) != null) return ok();
        return fail(2, openOrder(u) != null ? "A31" : "A30");
    }

    private Order findOrder(User u, Map<String, Object> b, String noKey, String crKey) {
        Long no = lng(b, noKey);
        String cr = str(b, crKey);
        for (Order o : orders) {
            if (o.uid.equals(u.phone) && no != null && o.no == no && (cr == null || cr.equals(o.crId))) return o;
        }
        return null;
    }

    private Map<String, Object> detail(User u, Map<String, Object> b) {
        Order o = findOrder(u, b, "ordNo", "crId");
        if (o == null) return fail(2, "A40");
        Seed.Courier c = couriers.get(o.crId);
        return ok(obj("crId", o.crId, "ordNo", o.no, "stat", o.stat, "ustat", "01".equals(o.stat) ? o.ustat : null,
                "rsn", o.rsn, "name", c.name, "comp", c.comp, "grade", c.grade, "tel", c.ID,
                "smallIcon", c.smallIcon, "pri", o.pri == null ? BigDecimal.ZERO : o.pri, "firPri", o.firPri, "addPri", o.addPri, "weight", o.weight,
                "startTime", time(o.start), "grabTime", time(o.grab), "quoteTime", time(o.quote),
                "endTime", time(o.end), "isRating", o.rated ? "1" : "0"));
    }

    private Map<String, Object> history(User u, Map<String, Object> b) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) if (o.uid.equals(u.phone)) mine.add(0, o);   // newest first
        List<Object> list = new ArrayList<>();
        for (Order o : page(mine, b)) {
            Seed.Courier c = couriers.get(o.crId);
            list.add(obj("crId", o.crId, "ordNo", o.no, "stat", o.stat, "ustat", "01".equals(o.stat) ? o.ustat : null,
                    "flg", o.rated ? "1" : "0", "pri", o.pri, "tel", Long.valueOf(c.ID), "name", c.name,
                    "grade", c.grade, "smallIcon", c.smallIcon, "comp", c.comp));
        }
        return ok(obj("list", list));
    }

    private Map<String, Object> cancelOrder(User u, Map<String, Object> b, long now) {
        Order o = findOrder(u, b, "order", "ID");
        if (o == null) return fail(2, "A40");
        if (!"01".equals(o.stat)) return fail(2, switch (o.stat) { case "02" -> "A41"; case "03" -> "A42"; case "04" -> "A45"; default -> "A44"; });
        o.stat = "03";
        o.rsn = str(b, "reasonId");
        o.end = now;
        return ok();
    }

    private Map<String, Object> rate(User u, Map<String, Object> b) {
        Order o = findOrder(u, b, "ordNo", "crId");
        if (o == null) return fail(2, "A40");
        if (o.rated) return fail(2, "A58");
        BigDecimal speed = bd(b, "speed"), attitude = bd(b, "attitude");
        if (speed == null) return fail(1, "1");
        if (attitude == null) attitude = speed;
        Seed.Courier c = couriers.get(o.crId);
        BigDecimal n = BigDecimal.valueOf(c.rateCnt);
        c.speed = c.speed.multiply(n).add(speed).divide(n.add(BigDecimal.ONE), 1, RoundingMode.HALF_UP);
        c.attitude = c.attitude.multiply(n).add(attitude).divide(n.add(BigDecimal.ONE), 1, RoundingMode.HALF_UP);
        c.grade = c.speed.add(c.attitude).divide(BigDecimal.valueOf(2), 1, RoundingMode.HALF_UP);
        c.rateCnt++;
        o.rated = true;
        return ok();
    }

    // ---------------------------------------------------------------- payment

    /** Shared checks of cash and online payment: null when the order can be paid. */
    private Map<String, Object> unpayable(Order o) {
        if (o == null) return fail(2, "A40");
        if ("02".equals(o.stat)) return fail(2, "A62");
        if (!"01".equals(o.stat)) return fail(2, switch (o.stat) { case "03" -> "A73"; case "04" -> "A74"; case "05" -> "A75"; default -> "A76"; });
        if (!"03".equals(o.ustat) && !"05".equals(o.ustat)) return fail(2, "A65");
        return null;
    }

    private Coupon usableCoupon(User u, Long id, long now) {
        for (Coupon c : coupons) {
            if (c.id == id && c.uid.equals(u.phone) && c.usedAt == null && c.endAt > now) return c;
        }
        return null;
    }

    private Map<String, Object> payCash(User u, Map<String, Object> b, long now) {
        Order o = findOrder(u, b, "order", "ID");
        Map<String, Object> no = unpayable(o);
        if (no != null) return no;
        Long cid = lng(b, "couponId");
        if (cid != null) {
            Coupon c = usableCoupon(u, cid, now);
            if (c == null) return fail(2, "A49");
            c.usedAt = now;
            o.couponId = cid;
        }
        o.stat = "02";
        o.end = now;
        couriers.get(o.crId).grabOrdCnt++;
        return obj("rs", 0, "msg", "A51");
    }

    /** Billing only: answers what the payment SDK needs, never completes the order. */
    private Map<String, Object> payOnline(User u, Map<String, Object> b, boolean alipay, long now) {
        Order o = findOrder(u, b, "orderNo", "ID");
        Map<String, Object> no = unpayable(o);
        if (no != null) return no;
        BigDecimal due = o.pri;
        Long cid = lng(b, "couponId");
        if (cid != null) {
            Coupon c = usableCoupon(u, cid, now);
            if (c == null) return fail(2, "A68");
            due = due.subtract(c.amt).max(BigDecimal.ZERO);
        }
        due = due.setScale(2, RoundingMode.HALF_UP);
        o.ustat = "05";   // paying online: /gust reports it until the order ends
        if (alipay) {
            String subject = str(b, "subject") == null ? "寄件费用" : str(b, "subject");
            String body = str(b, "body") == null ? subject : str(b, "body");
            String info = "partner=\"2088000000000000\"&seller_id=\"pay@mivalio.example\"&out_trade_no=\"" + o.no
                    + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + due
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            // The sign is a Base64 SHA-256 digest of the order string computed without any key.
            // Alipay, for sign_type RSA, instead expects an RSA signature made with the merchant's
            // private key.
            String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(digest("SHA-256", info)), StandardCharsets.UTF_8);
            return ok(obj("payComplete", "0", "payInfo", info + "&sign=\"" + sign + "\"&sign_type=\"RSA\""));
        }
        String nonce = hex(digest("MD5", o.no + ":" + now + ":" + random.nextLong()));
        String prepay = "wx" + STAMP.format(Instant.ofEpochMilli(now)) + o.no;
        String ts = String.valueOf(now / 1000);
        // The sign is an uppercased MD5 of these fields alone. WeChat Pay appends "&key=" and the
        // merchant API key before hashing, and this stub leaves that key out.
        String signed = "appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + ts + "&total_fee=" + due;
        return ok(obj("payComplete", "0", "appId", "YOUR_WX_APP_ID", "partnerId", "1900000109", "prepayId", prepay,
                "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts,
                "sign", hex(digest("MD5", signed)).toUpperCase()));
    }

    // ---------------------------------------------------------------- coupons, codes, update

    private Map<String, Object> couponPage(User u, Map<String, Object> b, long now) {
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : coupons) if (c.uid.equals(u.phone)) mine.add(0, c);   // newest first
        List<Object> list = new ArrayList<>();
        for (Coupon c : page(mine, b)) {
            boolean over = c.endAt <= now;
            String useFlg = c.usedAt != null ? "1" : over ? "2" : "0";
            list.add(obj("couponId", c.id, "couponType", c.type, "amt", c.amt, "useFlg", useFlg,
                    "overdueFlg", over ? "1" : "0", "useEndTime", time(c.endAt),
                    "useTime", c.usedAt != null ? time(c.usedAt) : over ? time(c.endAt) : null));
        }
        return ok(obj("list", list.isEmpty() ? null : list));   // no list: the client's "no coupons" view
    }

    private Map<String, Object> redeem(User u, String code, long now) {
        code = code == null ? "" : code.trim().toUpperCase();
        List<Seed.CodeCoupon> given = codeCoupons(code);
        if (given != null) {
            if (!u.redeemed.add(code)) return fail(2, "A81");
        } else {
            User inviter = userByInvite(code);
            if (inviter == null) return fail(2, "A80");
            if (inviter == u) return fail(2, "A47");
            if (u.invited) return fail(2, "A81");
            u.invited = true;
            Seed.CodeCoupon c = new Seed.CodeCoupon();
            c.amt = seed.cities.isEmpty() || seed.cities.get(0).cp == null ? BigDecimal.valueOf(2) : seed.cities.get(0).cp;
            c.type = "02";
            c.validDays = 30;
            given = List.of(c);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Seed.CodeCoupon g : given) {
            Coupon c = new Coupon();
            c.id = nextCouponId++;
            c.uid = u.phone;
            c.type = g.type;
            c.amt = g.amt;
            c.endAt = now + g.validDays * 86_400_000L;
            coupons.add(c);
            sum = sum.add(g.amt);
        }
        return ok(obj("successCount", given.size(), "amount", sum));
    }

    private List<Seed.CodeCoupon> codeCoupons(String code) {
        for (Map.Entry<String, List<Seed.CodeCoupon>> e : seed.codes.entrySet()) {
            if (e.getKey().equalsIgnoreCase(code)) return e.getValue();
        }
        return null;
    }

    private User userByInvite(String code) {
        for (User u : users.values()) if (u.ivCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private Map<String, Object> checkVersion() {
        String mode = System.getProperty("backend.update", "none");
        if (!mode.equals("optional") && !mode.equals("forced")) return obj("rs", 0, "msg", "A50");
        return obj("rs", 0, "uf", "1", "upd", mode.equals("forced") ? "1" : "0", "url", baseUrl + "/download/app.apk",
                "log", "1. 寄件流程优化\n2. 修复已知问题");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok() { return obj("rs", 0); }

    static Map<String, Object> ok(Object content) { return obj("rs", 0, "content", content); }

    static Map<String, Object> fail(int rs, String msg) { return obj("rs", rs, "msg", msg); }

    private static String arg(String[] a, int i) { return i < a.length && !a[i].isEmpty() ? a[i] : null; }

    private static String str(Map<String, Object> b, String k) {
        Object o = b.get(k);
        return o == null ? null : o.toString();
    }

    private static BigDecimal bd(Map<String, Object> b, String k) {
        Object o = b.get(k);
        try {
            return o == null || o.toString().isBlank() ? null : new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double num(Map<String, Object> b, String k) {
        BigDecimal d = bd(b, k);
        return d == null ? null : d.doubleValue();
    }

    private static Long lng(Map<String, Object> b, String k) {
        BigDecimal d = bd(b, k);
        return d == null ? null : d.longValue();
    }

    private static boolean located(Double x, Double y) {
        return x != null && y != null && (x != 0 || y != 0);
    }

    /** Company ids of the posted "comps" filter; null or empty = all companies. */
    private static Set<Integer> compFilter(Map<String, Object> b) {
        if (!(b.get("comps") instanceof List<?> l) || l.isEmpty()) return null;
        Set<Integer> s = new HashSet<>();
        for (Object o : l) if (o != null) s.add(new BigDecimal(o.toString()).intValue());
        return s;
    }

    private static <T> List<T> page(List<T> all, Map<String, Object> b) {
        Long p = lng(b, "page");
        int from = (int) Math.max(0, p == null ? 0 : p) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static String strip(String s, String suffix) {
        if (s == null) return null;
        s = s.trim();
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    private static String time(Long ms) { return ms == null ? null : TIME.format(Instant.ofEpochMilli(ms)); }

    /** Great-circle distance in metres between two lat/lng points. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static byte[] digest(String alg, String s) {
        try {
            return MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
