/*
 * Serializable bean for one main screen tab: the label and the Action whose type picks the tab's
 * screen.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One tab of the main screen.
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private Action action;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
