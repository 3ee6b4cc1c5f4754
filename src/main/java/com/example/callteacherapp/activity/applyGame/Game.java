package com.example.callteacherapp.activity.applyGame;

import java.util.List;

/**
 * 一场比赛及其报名队员
 */
public class Game {

	private String name;
	private List<Player> players;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}
}
