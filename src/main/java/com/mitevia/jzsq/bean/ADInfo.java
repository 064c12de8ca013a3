/*
 * Serializable holder for an advertisement image's address, content, link, picture id and
 * accessory id; it only stores and returns values.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 广告图片：图片地址、内容、链接及图片和附件的编号。
 */
public class ADInfo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances keep reading back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String url;
	private String content;
	private String linkUrl;
	private int pictureId;
	private int accessoryId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public int getAccessoryId() {
		return accessoryId;
	}

	public void setAccessoryId(int accessoryId) {
		this.accessoryId = accessoryId;
	}
}
