/*
 * Copies values from an org.json JSONObject into an object's fields by reflection. It walks from
 * the object's class up to Object, so inherited fields are filled as well. Each field's declared
 * type picks the JSONObject getter, and any type outside strings, booleans and the four number
 * kinds is rebuilt from the value's JSON text by fastjson.
 */
package com.garbenor.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonParseUtils {

	/** fills the fields of target (and its superclasses) from the keys of jo with the same names */
	public static void parse(JSONObject jo, Object target) throws JSONException {
		// Object itself is excluded. If a subclass field and a superclass field share a name, both
		// are set from the same key.
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String name = f.getName();
				// Static fields are never touched. A missing key or a JSON null leaves the field's
				// current value unchanged.
				if (Modifier.isStatic(f.getModifiers()) || !jo.has(name) || jo.isNull(name)) {
					continue;
				}
				Class<?> t = f.getType();
				Object value;
				if (t == String.class) {
					value = jo.getString(name);
				} else if (t == boolean.class || t == Boolean.class) {
					value = jo.getBoolean(name);
				} else if (t == int.class || t == Integer.class) {
					value = jo.getInt(name);
				} else if (t == long.class || t == Long.class) {
					value = jo.getLong(name);
				} else if (t == double.class || t == Double.class) {
					value = jo.getDouble(name);
				} else if (t == float.class || t == Float.class) {
					// The value is read as a double and then narrowed, so digits beyond float
					// precision are dropped.
					value = (float) jo.getDouble(name);
				} else {
					// For a nested object or array, toString gives its JSON text, and fastjson
					// binds that text to the field's class.
					value = JSON.parseObject(jo.get(name).toString(), t);
				}
				// Needed so that private fields can be written.
				f.setAccessible(true);
				try {
					f.set(target, value);
				} catch (IllegalAccessException e) {
					// Rewrapped so callers only have to handle the one checked exception type.
					throw new JSONException(e.toString());
				}
			}
		}
	}
}
