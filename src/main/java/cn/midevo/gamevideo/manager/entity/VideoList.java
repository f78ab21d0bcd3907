/*
 * Serializable bean for one home page column. The list may be null when unset.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One video column of the home page: its title, its videos and the action of its title.
 */
public class VideoList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * ArrayList keeps the column Serializable.
	 */
	private ArrayList<VideoPlayer> videoList;
	/**
	 * Opened from the column title, not from a single video.
	 */
	private Action action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<VideoPlayer> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<VideoPlayer> videoList) {
		this.videoList = videoList;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
