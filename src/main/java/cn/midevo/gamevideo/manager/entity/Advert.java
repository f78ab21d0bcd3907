/*
 * Serializable bean for one home gallery advert with no logic of its own. Any field may be null.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * One advert of the home page gallery; the action opens its target.
 */
public class Advert implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String title;
	private String icon;
	/**
	 * Also Serializable, so an Advert serializes together with the screen it opens.
	 */
	private Action action;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
