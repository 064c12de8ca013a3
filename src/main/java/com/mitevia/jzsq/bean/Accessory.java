/*
 * Serializable holder for one attachment's id, name, type, size, update time, address and data,
 * with plain getters and setters and no checks.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * 附件：文件编号、名称、类型、大小(k)、更新时间、地址及上传用的文件数据。
 */
public class Accessory implements Serializable {

	/**
	 * Fixed at 1 so serialized instances keep reading back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int fileID;
	private String fileName;
	private String fileType;
	/**
	 * Stored as a long so large sizes do not overflow an int.
	 */
	private long fileSize;
	private String updateTime;
	private String fileUrl;
	/**
	 * Held as a String, so any file contents placed here must already be in text form.
	 */
	private String fileData;

	public int getFileID() {
		return fileID;
	}

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
}
