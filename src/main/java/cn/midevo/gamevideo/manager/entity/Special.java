/*
 * Serializable bean for one album. SpecialDataHolder binds cover, title and count to a row. count
 * is a String that goes straight into the special_video_count text.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One album of the special list.
 */
public class Special implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String cover;
	private String count;
	private Action action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
