/*
 * Serializable bean pairing a game's name and cover with the Action that opens its screen. Setters
 * do no checks.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One game of the category grid.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String coverIcon;
	private Action action;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverIcon() {
		return coverIcon;
	}

	public void setCoverIcon(String coverIcon) {
		this.coverIcon = coverIcon;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
