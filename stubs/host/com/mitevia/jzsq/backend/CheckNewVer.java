package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: CheckNewVer, the latest release and its
 * download address. Given the app's CurrVer it also says whether to upgrade, and whether the
 * upgrade is mandatory (the current version is below the oldest one still supported).
 */
class CheckNewVer implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject release = store.setting("release");
		String current = request.text("CurrVer");
		boolean needUpgrade = !current.isEmpty() && compare(current, release.optString("Ver")) < 0;
		JSONObject reply = Reply.ok();
		Store.put(reply, "Ver", release.optString("Ver"));
		Store.put(reply, "Path", release.optString("Path"));
		Store.put(reply, "NeedUpgrade", needUpgrade);
		Store.put(reply, "IsMandatory", needUpgrade && compare(current, release.optString("MinVer")) < 0);
		return reply;
	}

	/** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
