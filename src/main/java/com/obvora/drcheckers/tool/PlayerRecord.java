/*
 * Holds a player's name, score, rank and win, lose, draw and country counts.
 */
package com.obvora.drcheckers.tool;

public class PlayerRecord {
	public int index = -1;
	public String name = "";
	public int score = 0;
	public int rank;
	public int win;
	public int lose;
	public int draw;
	public int country;
	
	public PlayerRecord() {
	}
	
	public String getname() {
		return name;
	}
	
	public void setData(String _name, String _playInfo, long _score, int _rank) {
		name = _name;
		rank = _rank;
		index = -1;
		score = (int)_score;
		win = 0;
		lose = 0;
		draw = 0;
		country = 0;
		
		// playInfo is read as win-lose-draw-country, so "12-3-1-82" gives 12, 3, 1 and 82; on bad
		// input the parse stops, earlier fields keep their values and the rest stay 0.
		if (_playInfo != null) {
			try {
				String[] result_list = _playInfo.split("-");
				win = Integer.parseInt(result_list[0]);
				lose = Integer.parseInt(result_list[1]);
				draw = Integer.parseInt(result_list[2]);
				country = Integer.parseInt(result_list[3]);
			} catch (Exception e) {
			}
		}
	}
	
	public void setData(String _name) {
		name = _name;
	}
}
