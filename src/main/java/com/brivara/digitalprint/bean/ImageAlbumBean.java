/*
 * Plain data holder for one album: its folder name, a group path and height, the path of its first
 * image and its image count. Each value is read and written through a getter/setter pair with no
 * checks or derived values.
 */
package com.brivara.digitalprint.bean;

public class ImageAlbumBean {
	private String folderName;// 相册文件夹的名称
	private int groupHigh;
	private String topImagePath;// 相册的第一张图片的路径
	private String groupPath;
	private int imageCount;// 相册包含的图片数

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public int getGroupHigh() {
		return groupHigh;
	}

	public void setGroupHigh(int groupHigh) {
		this.groupHigh = groupHigh;
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Reads the imageCount field, which stays 0 until setImageCounts is called.
	 */
	public int getImageCounts() {
		return imageCount;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCount = imageCounts;
	}

}
