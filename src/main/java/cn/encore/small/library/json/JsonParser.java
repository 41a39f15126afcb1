package cn.encore.small.library.json;

/**
 * Turns a response text into an object of the given class.
 */
public class JsonParser {

	private final Class<?> clazz;

	public JsonParser(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Object parse(String json) {
		return JsonUtils.shareJsonUtils().parseJson2Obj(json, clazz);
	}
}
