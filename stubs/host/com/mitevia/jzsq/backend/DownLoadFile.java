package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: DownLoadFile, the bytes (Base64 "fileData")
 * of a picture kept with a bill.
 */
class DownLoadFile implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject file = store.find("files", "FileID", request.integer("fileID", 0));
		if (file == null) {
			return Reply.fail("文件不存在");
		}
		return Store.put(Reply.ok(), "fileData", file.optString("Data"));
	}
}
