/*
 * Reads typed values from org.json objects and turns a missing key or a wrong type into a
 * JSONParseException whose message names the key. The getters that take a required flag call
 * hasKey first, then read through org.json and catch its JSONException. The point and rectangle
 * readers accept either a positional array or a keyed object. encodeRect writes the keyed object
 * form, which getRect reads back.
 */
package com.belritra.base.util;

import android.graphics.PointF;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelpers {
	/**
	 * A missing optional key returns false so callers can branch on it. A missing required key
	 * throws instead.
	 */
	public static boolean hasKey(JSONObject json, String key, boolean required)
			throws JSONParseException {
		if (!json.has(key)) {
			if (required) {
				throw new JSONParseException("'" + key + "' does not exist");
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * An absent key yields null rather than an exception, so callers must null-check. A present
	 * value that is not an object throws.
	 */
	public static JSONObject getObject(JSONObject json, String key) throws JSONParseException {
		if (!json.has(key)) {
			return null;
		}
		
		try {
			return json.getJSONObject(key);
		} catch (JSONException e) {
			throw new JSONParseException("'" + key + "' must be an object");
		}
	}

	public static int getInt(JSONObject json, String key, boolean required)
			throws JSONParseException {
		if (hasKey(json, key, required)) {
			try {
				return json.getInt(key);
			} catch (JSONException e) {
			}
		}
		throw new JSONParseException("'" + key + "' must be an integer");
	}

	public static double getDouble(JSONObject json, String key, boolean required)
			throws JSONParseException {
		if (hasKey(json, key, required)) {
			try {
				return json.getDouble(key);
			} catch (JSONException e) {
			}
		}
		throw new JSONParseException("'" + key + "' must be a double");
	}

	/**
	 * Tries the array form first: [3, 4] gives PointF(3, 4). A wrong-length array or a non-array
	 * falls through to the keyed form {"x": 3, "y": 4}.
	 */
	public static PointF getPoint(JSONObject json, String key, boolean required)
			throws JSONParseException {
		if (hasKey(json, key, required)) {
			try {
				JSONArray xy = json.getJSONArray(key);
				if (xy != null && xy.length() == 2) {
					return new PointF((float) xy.getDouble(0), (float) xy.getDouble(1));
				}
			} catch (JSONException e) {
			}
			
			// Reached only when the array form failed. A non-object value makes getJSONObject
			// throw, and that is caught so the method ends in the combined error below.
			try {
				JSONObject xy = json.getJSONObject(key);
				if (xy != null) {
					if (JSONHelpers.hasKey(xy, "x", true)
							&& JSONHelpers.hasKey(xy, "y", true)) {
						return new PointF((float) JSONHelpers.getDouble(xy, "x", true),
								(float) JSONHelpers.getDouble(xy, "y", true));
					}
				}
			} catch (JSONException e) {
			}
		}
		throw new JSONParseException("'" + key
				+ "' does not exist or is not an object or an array of size 2");
	}

	/**
	 * Writes left and top plus the computed width and height. RectF(10, 20, 40, 60) becomes
	 * {"x":10,"y":20,"width":30,"height":40}, and getRect turns that back into the same rectangle.
	 */
	public static JSONObject encodeRect(RectF rect) throws JSONException {
		if(rect == null){
			return null;
		}
		JSONObject json = new JSONObject();
		json.put("x", rect.left);
		json.put("y", rect.top);
		json.put("width", rect.width());
		json.put("height", rect.height());
		return json;
	}
	
	public static RectF getRect(JSONObject json, String key, boolean required)
			throws JSONParseException {
		if (hasKey(json, key, required)) {
			try {
				JSONArray xywh = json.getJSONArray(key);
				if (xywh != null && xywh.length() == 4) {
					float x = (float) xywh.getDouble(0);
					float y = (float) xywh.getDouble(1);
					float width = (float) xywh.getDouble(2);
					float height = (float) xywh.getDouble(3);
					// The input holds width and height, but RectF takes right and bottom, so they
					// are added to the origin: [10, 20, 30, 40] gives right 40 and bottom 60.
					return new RectF(x, y, x + width, y + height);
				}
			} catch (JSONException e) {
			}

			try {
				JSONObject xywh = json.getJSONObject(key);
				if (xywh != null) {
					if (JSONHelpers.hasKey(xywh, "x", true)
							&& JSONHelpers.hasKey(xywh, "y", true)
							&& JSONHelpers.hasKey(xywh, "width", true)
							&& JSONHelpers.hasKey(xywh, "height", true)) {
						float x = (float) JSONHelpers.getDouble(xywh, "x", true);
						float y = (float) JSONHelpers.getDouble(xywh, "y", true);
						float width = (float) JSONHelpers.getDouble(xywh, "width", true);
						float height = (float) JSONHelpers.getDouble(xywh, "height", true);
						return new RectF(x, y, x + width, y + height);
					}
				}
			} catch (JSONException e) {
			}
		}
		throw new JSONParseException("'" + key
				+ "' must either be an object, or an array of size 4");
	}

	/**
	 * The key is always required here, and a missing key and a wrong type produce different
	 * messages.
	 */
	public static boolean getBoolean(JSONObject json, String key)
			throws JSONParseException {
		if(!json.has(key)){
			throw new JSONParseException("'" + key + "' does not exist");
		}
		
		try{
			return json.getBoolean(key);
		}catch(JSONException e){
			throw new JSONParseException("'" + key + "' must be a boolean");
		}
	}

	public static int getInt(JSONObject json, String key) throws JSONParseException {
		if(!json.has(key)){
			throw new JSONParseException("'" + key + "' does not exist");
		}
		
		try{
			return json.getInt(key);
		}catch(JSONException e){
			throw new JSONParseException("'" + key + "' must be an int");
		}
	}

	/**
	 * Only an absent key yields the default. A present value that cannot be read as a string
	 * throws.
	 */
	public static String getString(JSONObject json, String name, String def) throws JSONParseException{
		if(!json.has(name)){
			return def;
		}
		
		try{
			return json.getString(name);
		}catch(JSONException e){
			throw new JSONParseException("'" + name+ "' must be a string");
		}
	}
}
