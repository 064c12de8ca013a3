package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: one SOAP method. It reads the request's
 * strParams JSON, works on the store and returns the JSON the method's Result element carries.
 */
public interface Method {

	JSONObject call(Request request, Store store) throws Exception;
}
