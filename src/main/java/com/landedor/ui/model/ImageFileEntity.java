/*
 * Describes one image file: path, full and small URIs, id, size, MIME type, a selected flag and a
 * choose number. The two constructors cover two uses, one taking only a path and a choose number,
 * the other taking URIs, id and size.
 */
package com.landedor.ui.model;

import java.io.Serializable;

public class ImageFileEntity implements Serializable{
	/**
	 * Both marker values are negative, so they never collide with a choose number of zero or more.
	 */
	public static final int CAMERA_VIEW = -2;
	public static final int NORMAL_VIEW = -1;
	private String filePath;
	private String uri;
	private String smallUri;
	private int imgID;
	private int imgsize;
	private boolean selected = false;
	/**
	 * Starts as NORMAL_VIEW, and the five-argument constructor keeps that value because it does
	 * not set this field.
	 */
	private int chooseNumber = NORMAL_VIEW;
	private String mimeType = "";
	/**
	 * Leaves uri and smallUri null, imgID and imgsize at 0, selected false and mimeType as "".
	 */
	public ImageFileEntity(String filePath, int chooseNumber) {
		this.filePath = filePath;
		this.chooseNumber = chooseNumber;
	}
	public ImageFileEntity(String filePath, String smallUri, String uri, int imgID, int imgszie) {
		this.filePath = filePath;
		this.smallUri = smallUri;
		this.uri = uri;
		this.imgID=imgID;
		this.imgsize=imgszie;
	}	
	public int getChooseNumber() {
		return chooseNumber;
	}
	public String getFilePath() {
		return filePath;
	}
	public int getImgID() {
		return imgID;
	}
	public int getImgsize() {
		return imgsize;
	}
	public String getMimeType() {
		// Never returns null: null becomes "" and any other value is lowercased, so "image/JPEG"
		// comes back as "image/jpeg".
		return mimeType == null ? "" : mimeType.toLowerCase();
	}
	public String getSmallUri() {
		return smallUri;
	}
	public String getUri() {
		return uri;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setChooseNumber(int chooseNumber) {
		this.chooseNumber = chooseNumber;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public void setImgsize(int imgsize) {
		this.imgsize = imgsize;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setSmallUri(String smallUri) {
		this.smallUri = smallUri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	
}
