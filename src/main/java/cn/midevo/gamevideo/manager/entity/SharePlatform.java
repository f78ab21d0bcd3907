/*
 * Serializable pair of a platform id string and an int image value, with plain getters and
 * setters. The int defaults to 0 until set.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

public class SharePlatform implements Serializable {
	private static final long serialVersionUID = 1L;
	private String platformid;
	private int image;

	public void setPlatformid(String platformid) {
		this.platformid = platformid;
	}

	public String getPlatformid() {
		return platformid;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getImage() {
		return image;
	}

}
