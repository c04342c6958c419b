/*
 * Holds one app row as plain fields with getters and setters. Nothing here checks or links them,
 * so keeping fileurl, fileName, localPath and appStatus consistent is up to the code that fills
 * them.
 */
package com.ralsarex.mobile72.hj.data;

/**
 * An app offered on the app list, with its download and install status.
 */
public class AppInfo {

	private String name;

	private String description;

	private String fileurl;

	private String img;

	private String fileName;

	/**
	 * A byte whose values get their meaning only from the code that sets and reads it.
	 */
	private byte appStatus;

	/**
	 * Stays null until set; it is never derived from fileName or fileurl.
	 */
	private String localPath;

	private String packageName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(byte appStatus) {
		this.appStatus = appStatus;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
