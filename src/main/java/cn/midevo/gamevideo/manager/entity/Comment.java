/*
 * Serializable bean for a page of comments. The list may be null when unset, and currentTime is
 * kept as a String.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of live comments with the server time it was read at.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String currentTime;
	/**
	 * ArrayList keeps the page Serializable with its items.
	 */
	private ArrayList<CommentItem> commentList;

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public ArrayList<CommentItem> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentItem> commentList) {
		this.commentList = commentList;
	}

}
