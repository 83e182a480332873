/*
 * Immutable pair of a text key and an image resource id, both fixed by the constructor.
 */
package com.zalveno.sdfy.main.model;

/**
 * 列表项：文字与图片资源
 */
public class AdapterModel {
	private String key;
	private int imageId;

	public AdapterModel(String key, int imageId) {
		this.key = key;
		this.imageId = imageId;
	}

	public String getKey() {
		return key;
	}

	public int getImageId() {
		return imageId;
	}
}
