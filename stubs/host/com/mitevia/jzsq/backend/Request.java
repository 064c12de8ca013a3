package com.mitevia.jzsq.backend;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: the strParams JSON of one call, parsed
 * leniently (the app sends unquoted keys and single-quoted arrays; strParams may be nil or empty).
 * Keys are matched ignoring case, since the app spells them UserId, userid or UserID.
 */
public class Request {

	private final JSONObject json;

	Request(String strParams) throws JSONException {
		json = strParams == null || strParams.trim().isEmpty() ? new JSONObject() : new JSONObject(strParams);
	}

	private String key(String name) {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return name;
	}

	public boolean has(String name) {
		return json.has(key(name));
	}

	/** The value as text; "" when absent or null. */
	public String text(String name) {
		Object value = json.opt(key(name));
		return value == null || value == JSONObject.NULL ? "" : value.toString().trim();
	}

	/** The value as a whole number (a number or numeric text); the fallback otherwise. */
	public int integer(String name, int fallback) {
		return json.optInt(key(name), fallback);
	}

	/** The value as a number (a number or numeric text); the fallback otherwise. */
	public double number(String name, double fallback) {
		return json.optDouble(key(name), fallback);
	}

	public JSONObject json() {
		return json;
	}
}
