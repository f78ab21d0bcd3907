/*
 * Serializable bean holding the two lists the search screen offers. Either list may be null when
 * unset.
 */
package cn.midevo.gamevideo.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hot games and hot words offered by the search screen.
 */
public class SearchRecommend implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * ArrayList types keep the bean Serializable.
	 */
	private ArrayList<Game> gameList;
	private ArrayList<String> wordsList;

	public ArrayList<Game> getGameList() {
		return gameList;
	}

	public void setGameList(ArrayList<Game> gameList) {
		this.gameList = gameList;
	}

	public ArrayList<String> getWordsList() {
		return wordsList;
	}

	public void setWordsList(ArrayList<String> wordsList) {
		this.wordsList = wordsList;
	}

}
