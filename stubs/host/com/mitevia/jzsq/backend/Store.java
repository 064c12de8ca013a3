package com.mitevia.jzsq.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: its in-memory data. Each top-level array of
 * the seed file is a table of rows (JSON objects); each top-level object is a setting. Handlers
 * read, add and change rows in place.
 */
public class Store {

	private final JSONObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	private Store(JSONObject data) {
		this.data = data;
	}

	/**
	 * Reads every .json file of the seed folder: a table that stands in several files gets the rows
	 * of all of them.
	 */
	static Store load(URL seedFolder) throws IOException {
		JSONObject data = new JSONObject();
		File[] files;
		try {
			files = new File(seedFolder.toURI()).listFiles((dir, name) -> name.endsWith(".json"));
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		Arrays.sort(files);
		for (File file : files) {
			try {
				JSONObject part = new JSONObject(BackEnd.readAll(new FileInputStream(file)));
				for (Iterator<String> keys = part.keys(); keys.hasNext();) {
					String key = keys.next();
					JSONArray rows = part.optJSONArray(key);
					if (rows != null && data.optJSONArray(key) != null) {
						for (int i = 0; i < rows.length(); i++) {
							data.getJSONArray(key).put(rows.get(i));
						}
					} else {
						data.put(key, part.get(key));
					}
				}
			} catch (JSONException e) {
				throw new IOException("bad seed file " + file, e);
			}
		}
		return new Store(data);
	}

	/** The rows of a table, in stored order; an absent table is empty. */
	public List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(table);
		for (int i = 0; array != null && i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** The first row whose key has this value (compared as text), or null. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject row : rows(table)) {
			if (row.has(key) && row.optString(key).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	public void add(String table, JSONObject row) {
		JSONArray array = data.optJSONArray(table);
		if (array == null) {
			array = new JSONArray();
			put(data, table, array);
		}
		array.put(row);
	}

	/** Takes this row (the same object) out of its table; false when it is not there. */
	public boolean remove(String table, JSONObject row) {
		JSONArray array = data.optJSONArray(table);
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.opt(i) == row) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}

	/** One more than the largest value of this key in the table. */
	public int nextId(String table, String key) {
		int max = 0;
		for (JSONObject row : rows(table)) {
			max = Math.max(max, row.optInt(key));
		}
		return max + 1;
	}

	public JSONObject setting(String name) {
		return data.optJSONObject(name);
	}

	/** Makes a new six-digit verification code for this phone number and texts it (prints it). */
	public String sendSmsCode(String phoneNumber) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phoneNumber, code);
		System.out.println("[sms] " + phoneNumber + ": " + code);
		return code;
	}

	public String lastSmsCode(String phoneNumber) {
		return smsCodes.get(phoneNumber);
	}

	/** JSONObject.put without the checked exception (keys here are never null). */
	public static JSONObject put(JSONObject object, String key, Object value) {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
