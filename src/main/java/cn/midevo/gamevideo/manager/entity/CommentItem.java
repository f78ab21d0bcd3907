/*
 * Serializable bean for one comment. All three fields are Strings, time included, and none is
 * checked.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One live comment.
 */
public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user;
	private String content;
	private String time;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
