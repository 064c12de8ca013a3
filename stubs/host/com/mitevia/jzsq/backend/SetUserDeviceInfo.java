package com.mitevia.jzsq.backend;

import org.json.JSONObject;

/**
 * Part of the stand-in for the vendor's SOAP back end: SetUserDeviceInfo, the device (push
 * registration id and device type) the user now uses, kept with the user.
 */
class SetUserDeviceInfo implements Method {

	@Override
	public JSONObject call(Request request, Store store) {
		JSONObject user = Users.byId(request, store);
		if (user == null) {
			return Reply.fail("用户不存在");
		}
		Store.put(user, "RegistrationId", request.text("RegistrationId"));
		Store.put(user, "DeviceType", request.integer("DeviceType", 0));
		return Reply.ok();
	}
}
