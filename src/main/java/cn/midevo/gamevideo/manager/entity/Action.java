/*
 * Serializable bean handed to screens as their argument. The fragments shown read it back through
 * getSerializable, and VideoDetailLiveFragment builds one with type CommentList and the video id
 * for FragmentFactory. Getters and setters do no checks, so any field may be null and seekPro
 * starts at 0.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One screen to open: FragmentFactory picks the fragment from the type; the other fields are that screen's argument.
 */
public class Action implements Serializable {

	/**
	 * A fixed id keeps stored or passed instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String url;
	private String fromType;
	private String searchKeyword;
	private int seekPro;
	/**
	 * Declared as ArrayList, which is Serializable, so the whole Action can still be serialized.
	 */
	private ArrayList<VideoPlayer> videoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	public int getSeekPro() {
		return seekPro;
	}

	public void setSeekPro(int seekPro) {
		this.seekPro = seekPro;
	}

	public ArrayList<VideoPlayer> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<VideoPlayer> videoList) {
		this.videoList = videoList;
	}

}
