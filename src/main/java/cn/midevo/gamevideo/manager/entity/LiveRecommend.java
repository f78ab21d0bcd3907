/*
 * Serializable bean for the live channel on the home page, ending in the Action that opens it.
 * count and percent are Strings, so any numeric use needs parsing first. For comparison, the
 * comment count in VideoDetailLiveFragment is parsed with Integer.parseInt.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;

/**
 * The live channel shown on the home page.
 */
public class LiveRecommend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String icon;
	private String count;
	private String scheduleName;
	private String originName;
	private String originType;
	private String percent;
	/**
	 * Opens the channel's screen; may be null when unset.
	 */
	private Action action;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public String getOriginType() {
		return originType;
	}

	public void setOriginType(String originType) {
		this.originType = originType;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
