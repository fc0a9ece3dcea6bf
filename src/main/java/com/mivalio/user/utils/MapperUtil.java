package com.mivalio.user.utils;

import android.content.Context;
import android.util.Log;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**********************************************
 * 
 * @category JSON与Model互转（Jackson 1.x）
 *************************************************/
public class MapperUtil {
	private static final String TAG = "MapperUtil";

	/**
	 * One pre-configured mapper; it is thread-safe once configured. Unknown keys are skipped
	 * (MstPayLimCo writes showAccess, WorkerSimpleModel writes XY), and empty beans serialise as
	 * {}. @JsonSerialize(include=NON_NULL) on a model is honoured by Jackson itself.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
	}

	/**
	 * JSON转Model. Returns null, never throws, for null, empty or unparsable text. The context
	 * may be null; it is not used.
	 */
	public static <T> T JsonToT(Context context, String json, Class<T> cls) {
		if (json == null || cls == null || json.trim().length() == 0)
			return null;
		try {
			return MAPPER.readValue(json, cls);
		} catch (Exception e) {
			Log.w(TAG, "JsonToT " + cls.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Model转JSON. Returns null when the object cannot be written.
	 */
	public static String TToJson(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (Exception e) {
			Log.w(TAG, "TToJson: " + e.getMessage());
			return null;
		}
	}
}
