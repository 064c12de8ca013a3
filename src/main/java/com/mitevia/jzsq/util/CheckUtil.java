/*
 * Regular-expression validators built on Pattern.matches, which must match the whole input, so
 * text with extra characters at either end fails.
 */
package com.mitevia.jzsq.util;

import java.util.regex.Pattern;

/**
 * 输入校验：用户名、手机号、身份证号、邮箱。
 */
public class CheckUtil {

	public CheckUtil() {
	}

	/** 用户名（或密码）：字母、数字、下划线 */
	public boolean checkName(String name) {
		return Pattern.matches("^[A-Za-z0-9_]+$", name);
	}

	/** 手机号：1开头的11位数字 */
	public boolean checkMobileNO(String mobiles) {
		return isMobileNum(mobiles);
	}

	/** 18位身份证号，最后一位可为X */
	public boolean checkId(String id) {
		// Checks shape only: a six-digit prefix not starting with 0, a year 19xx or 20xx, month 01
		// to 12, day 01 to 31 with no per-month check, so day 31 in month 02 passes, three digits,
		// and a final digit, X or x; the check digit is not computed.
		return Pattern.matches("^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$", id);
	}

	/** 15位身份证号 */
	public boolean checkIds(String id) {
		// Fifteen digits: eight digits with no leading 0, month 01 to 12, day 01 to 31 and three
		// more digits; no year range is checked.
		return Pattern.matches("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$", id);
	}

	public static boolean checkEmail(String email) {
		return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	public static boolean isMobileNum(String mobiles) {
		// Eleven digits: a 1, a second digit from 3 to 9, then nine more digits.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}
}
