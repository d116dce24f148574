package com.cd.ll.game.common.code.impl;

import com.cd.ll.game.common.code.StringCoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 编解码: decode gives nested Map&lt;String, Object&gt; / List&lt;Object&gt; holding strings,
 * booleans, numbers (Integer, Long or Double) and null; encode does the reverse. The config is
 * not used.
 */
public class JsonObjectCoder implements StringCoder<Object, Object> {

	@Override
	public String encode(Object object, Object config) {
		// wrap turns Maps and Collections into JSON objects and arrays.
		return JSONObject.wrap(object).toString();
	}

	/**
	 * @return a Map for a JSON object, a List for an array, or null when the text is neither
	 */
	@Override
	public Object decode(String message, Object config) {
		try {
			Object value = new JSONTokener(message).nextValue();
			// A top-level string, number, boolean or null decodes to null, the same as unreadable
			// text.
			if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
				return null;
			}
			return toJava(value);
		} catch (JSONException e) {
			return null;
		}
	}

	private Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) value;
			// HashMap keeps no key order from the text.
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(jsonObject.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(toJava(jsonArray.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null, so a key holding JSON null stays in the map with a
		// null value.
		return JSONObject.NULL.equals(value) ? null : value;
	}
}
