/*
 * Describes the bottom menu's settings as three ints and one code string, each stored exactly as
 * given.
 */
package com.mitevia.jzsq.bean;

/**
 * 底部菜单：类型、模式、是否使用新闻和菜单编码。
 */
public class BottomMenuBean {

	private int menuType;
	/**
	 * menuUseNews is an int, not a boolean, so any value is accepted and an unset field reads as
	 * 0.
	 */
	private int menuMode;
	private int menuUseNews;
	private String menuCodes;

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public int getMenuMode() {
		return menuMode;
	}

	public void setMenuMode(int menuMode) {
		this.menuMode = menuMode;
	}

	public int getMenuUseNews() {
		return menuUseNews;
	}

	public void setMenuUseNews(int menuUseNews) {
		this.menuUseNews = menuUseNews;
	}

	public String getMenuCodes() {
		return menuCodes;
	}

	public void setMenuCodes(String menuCodes) {
		this.menuCodes = menuCodes;
	}
}
