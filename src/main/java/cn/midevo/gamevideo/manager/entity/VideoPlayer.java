/*
 * Serializable bean describing one video: ids, text, cover, playback and next-video URLs, times,
 * progress, collection and comment fields, and a nested list of further VideoPlayer objects.
 * Accessors store and return values unchanged, with no checks. DataBaseManager persists only id,
 * title, viewFlat, currentProgress and coverIcon, so a VideoPlayer rebuilt by getMyRecentList has
 * every other field null or zero.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPlayer implements Serializable {

	/**
	 * Data serialized with one value fails to deserialize against a class that declares another.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * DataBaseManager matches t_recent rows on this value, so insert, update and delete all act on
	 * the rows whose videoId equals it.
	 */
	private String id;
	private String title;
	private String content;
	private String desc;
	private String coverIcon;
	private String count;
	private String cpName;
	private String playerUrl;
	private String beginTime;
	private String endTime;
	private String flat;
	private long playerLength;
	private String nextPlayerUrl;
	private String nextTitle;
	/**
	 * Serializing a VideoPlayer needs Action to be serializable as well, unless this field is
	 * null.
	 */
	private Action action;
	/**
	 * This field is primitive, so it starts at 0 and can never be null.
	 */
	private int currentProgress;
	/**
	 * Saved into the t_recent column declared Integer(2). SQLite's integer affinity stores numeric
	 * text there as a number, and getMyRecentList reads it back as text with getString.
	 */
	private String viewFlat;
	private String contentId;
	private String originType;
	/**
	 * Serialized together with the enclosing object, so every nested VideoPlayer and its own list
	 * travel with it. Null until set.
	 */
	private ArrayList<VideoPlayer> videoList;
	private String collectFlag;
	private String collectType;
	private String commentSize;
	private String liveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCoverIcon() {
		return coverIcon;
	}

	public void setCoverIcon(String coverIcon) {
		this.coverIcon = coverIcon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getPlayerUrl() {
		return playerUrl;
	}

	public void setPlayerUrl(String playerUrl) {
		this.playerUrl = playerUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getPlayerLength() {
		return playerLength;
	}

	public void setPlayerLength(long playerLength) {
		this.playerLength = playerLength;
	}

	public String getFlat() {
		return flat;
	}

	public void setFlat(String flat) {
		this.flat = flat;
	}

	public String getNextPlayerUrl() {
		return nextPlayerUrl;
	}

	public void setNextPlayerUrl(String nextPlayerUrl) {
		this.nextPlayerUrl = nextPlayerUrl;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public void setNextTitle(String nextTitle) {
		this.nextTitle = nextTitle;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * Boxes the int field, so the result is never null. DataBaseManager binds it as the quality
	 * column.
	 */
	public Integer getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public String getViewFlat() {
		return viewFlat;
	}

	public void setViewFlat(String viewFlat) {
		this.viewFlat = viewFlat;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getOriginType() {
		return originType;
	}

	public void setOriginType(String originType) {
		this.originType = originType;
	}

	public ArrayList<VideoPlayer> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<VideoPlayer> videoList) {
		this.videoList = videoList;
	}

	public String getCollectFlag() {
		return collectFlag;
	}

	public void setCollectFlag(String collectFlag) {
		this.collectFlag = collectFlag;
	}

	public String getCollectType() {
		return collectType;
	}

	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}

	public String getCommentSize() {
		return commentSize;
	}

	public void setCommentSize(String commentSize) {
		this.commentSize = commentSize;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}

}
