// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import com.huahan.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills models from the server's JSON {code, msg, result} by field name: String fields take the
 * value of the same key, List fields take arrays (element type from the field's generic type),
 * {@link InstanceModel} fields are always made and filled from the object of the same key.
 */
public class HHModelUtils {
	private static final String CODE_OK = "100";
	private static final String CODE_NO_DATA = "101";

	/**
	 * The model in json's resultKey object; null for bad JSON, or when checkCode and the codeKey
	 * value is not 100.
	 */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> clazz, String json, boolean checkCode) {
		JSONObject root = parse(json);
		if (root == null || (checkCode && !CODE_OK.equals(root.optString(codeKey)))) {
			return null;
		}
		JSONObject result = root.optJSONObject(resultKey);
		return fill(clazz, result == null ? new JSONObject() : result);
	}

	/**
	 * The models in json's resultKey array; null for bad JSON, or when checkCode and the codeKey
	 * value is neither 100 nor 101 (101, no data, gives an empty list).
	 */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> clazz, String json,
			boolean checkCode) {
		JSONObject root = parse(json);
		if (root == null) {
			return null;
		}
		String code = root.optString(codeKey);
		if (checkCode && CODE_NO_DATA.equals(code)) {
			return new ArrayList<T>();
		}
		if (checkCode && !CODE_OK.equals(code)) {
			return null;
		}
		JSONArray array = root.optJSONArray(resultKey);
		return toList(clazz, array == null ? new JSONArray() : array);
	}

	/**
	 * The model filled from the JSON object json itself; null for bad JSON, or when checkCode and
	 * its "code" is not 100.
	 */
	public static <T> T setModelValues(Class<T> clazz, String json, boolean checkCode) {
		JSONObject root = parse(json);
		if (root == null || (checkCode && !CODE_OK.equals(root.optString("code")))) {
			return null;
		}
		return fill(clazz, root);
	}

	private static JSONObject parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> toList(Class<T> clazz, JSONArray array) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			Object item = array.opt(i);
			if (clazz == String.class) {
				list.add((T) String.valueOf(item));
			} else if (item instanceof JSONObject) {
				list.add(fill(clazz, (JSONObject) item));
			}
		}
		return list;
	}

	private static <T> T fill(Class<T> clazz, JSONObject object) {
		try {
			T model = clazz.getDeclaredConstructor().newInstance();
			for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
						continue;
					}
					field.setAccessible(true);
					Object value = object.opt(field.getName());
					if (value == JSONObject.NULL) {
						value = null;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						if (value != null) {
							field.set(model, String.valueOf(value));
						}
					} else if (List.class.isAssignableFrom(type)) {
						if (value instanceof JSONArray) {
							Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType())
									.getActualTypeArguments()[0];
							field.set(model, toList(itemType, (JSONArray) value));
						}
					} else if (field.isAnnotationPresent(InstanceModel.class)) {
						field.set(model, fill(type, value instanceof JSONObject ? (JSONObject) value : new JSONObject()));
					}
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot fill " + clazz.getName(), e);
		}
	}
}
