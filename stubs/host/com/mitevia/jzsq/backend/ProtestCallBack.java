package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: ProtestCallBack, the user's evaluation of one of
 * the finished bills of table "complaints" (BillNo; scores 0 best to 4 worst and a comment), kept once.
 */
class ProtestCallBack implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		return Bills.evaluate(request, store, "complaints");
	}
}
