/*
 * Serializable bean describing a game. The same type carries both the search hot games and
 * installed games, so some fields may be null depending on the source. size is a String here,
 * unlike the long size of VersionUpdate.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One game: a search hot game, or an installed game known to the server.
 */
public class Game implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;
	/**
	 * Package name of the game, the kind of value PackageMgr.getLaunchIntentForPackage takes.
	 */
	private String pkgName;
	private String size;
	private String url;
	private String versionName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
