package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.ClientCodeList;
import com.mitevia.jzsq.bean.StaticBean;

/** Customer numbers: binding by SMS check or by typing, listing, default, unbinding, switching. */
public class ClientCodeTest extends AppTest {

	private JSONObject user(String userName) {
		return backEnd.getStore().find("users", "UserName", userName);
	}

	@Test
	public void bindBySmsCheckRefusesWrongCodeThenHousesAndOwnerFollow() {
		login("wuye01", "654321");
		assertTrue(app.screen(), app.screen().contains("您还没有绑定客户号"));
		app.tap("去绑定");
		assertEquals(BindClientCode.class, app.top().getClass());
		app.type("phone_number", "13700137000");
		app.tap("send_yanz_ma");
		assertEquals("验证码发送成功", app.lastToast());
		String code = backEnd.getLastSmsCode("13700137000");
		app.type("yanzhengma", "111111".equals(code) ? "222222" : "111111");
		app.tap("提交");
		assertEquals("验证码错误", app.lastToast());
		assertTrue(user("wuye01").optJSONArray("ClientCodes").length() == 0);

		app.type("yanzhengma", code);
		app.tap("提交");
		assertEquals("您已成功绑定客户号", app.lastToast());
		assertEquals("330100102002", user("wuye01").optString("CurrentClientCode"));
		assertEquals("文鼎苑", StaticBean.TITLE);
		assertEquals("王强", StaticBean.NAME);
		assertFalse(app.top() instanceof BindClientCode);

		assertTrue(app.screen().contains("tvTitle: 文鼎苑"));

		// the next start comes to the login screen; logging in no longer asks to bind
		startAsGuest();
		app.type("edtmail", "wuye01");
		app.type("edtpwd", "654321");
		app.tap("登录");
		assertTrue(app.screen(), app.screen().contains("tvTitle: 文鼎苑"));
		assertFalse(app.screen(), app.screen().contains("您还没有绑定客户号"));
	}
}
