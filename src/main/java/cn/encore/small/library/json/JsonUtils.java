/*
 * Reads JSON into an object or a typed list, and writes objects to JSON, through one Gson held by
 * a lazily created, class-locked singleton.
 */
package cn.encore.small.library.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson behind one shared instance. A text that does not parse gives null.
 */
public class JsonUtils {

	private static JsonUtils instance;
	private final Gson gson = new Gson();

	public static synchronized JsonUtils shareJsonUtils() {
		if (instance == null) {
			instance = new JsonUtils();
		}
		return instance;
	}

	public <T> T parseJson2Obj(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> parseJson2List(String json, Class<T> clazz) {
		try {
			// TypeToken builds List<clazz> at runtime, so the elements come out as clazz rather
			// than as generic maps.
			return (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String parseObj2Json(Object obj) {
		return gson.toJson(obj);
	}
}
