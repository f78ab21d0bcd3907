/*
 * Serializable holder for one recommendation payload: a hot game id and name, a time string, lists
 * of Advert and VideoList entries, and a LiveRecommend. Setters store the given objects by
 * reference and getters hand the same ones back, so edits to a returned list change this object.
 * Serializing it also requires those element types to be serializable.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Recommend implements Serializable{
	
	/**
	 * Data serialized with one value fails to deserialize against a class that declares another.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The time is kept as plain text and is never parsed here.
	 */
	private String hotGameId,hotGameName,currentTime;
	private ArrayList<Advert> advertList;
	private ArrayList<VideoList> videoList;
	private LiveRecommend liveRecommend;
	
	
	
	public ArrayList<Advert> getAdvertList() {
		return advertList;
	}
	public void setAdvertList(ArrayList<Advert> advertList) {
		this.advertList = advertList;
	}
	public LiveRecommend getLiveRecommend() {
		return liveRecommend;
	}
	public void setLiveRecommend(LiveRecommend liveRecommend) {
		this.liveRecommend = liveRecommend;
	}
	public ArrayList<VideoList> getVideoList() {
		return videoList;
	}
	public void setVideoList(ArrayList<VideoList> videoList) {
		this.videoList = videoList;
	}
	public String getHotGameId() {
		return hotGameId;
	}
	public void setHotGameId(String hotGameId) {
		this.hotGameId = hotGameId;
	}
	public String getHotGameName() {
		return hotGameName;
	}
	public void setHotGameName(String hotGameName) {
		this.hotGameName = hotGameName;
	}
	public String getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	
	
	
}
