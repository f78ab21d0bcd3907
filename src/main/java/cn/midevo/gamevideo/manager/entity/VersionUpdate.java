/*
 * Serializable bean for the server's newest version offer.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * The newest app version the server offers; all fields stay null or 0 when it offers none.
 */
public class VersionUpdate implements Serializable {

	private static final long serialVersionUID = 1L;
	private String versionName;
	private String url;
	private String description;
	/**
	 * A long here, unlike the String sizes of other entities; 0 when nothing is offered.
	 */
	private long size;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
