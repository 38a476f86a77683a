package com.obvora.framework;

/**
 * Elo rating on ratings stored at ten times the shown value (8000 shows as 800).
 */
public class RatingMath {
	/**
	 * The expected score of a player rated mine against one rated opp, from 0 to 1; equal ratings
	 * give 0.5.
	 */
	public static float expectedScore(int opp, int mine) {
		return (float) (1.0 / (1.0 + Math.pow(10.0, (opp - mine) / 4000.0)));
	}

	/**
	 * K, the most points a game can move a rating: 32 shown points (320 stored) below 2100, 24
	 * below 2400, then 16.
	 */
	public static int kFactor(int rating) {
		if (rating < 21000) return 320;
		if (rating < 24000) return 240;
		return 160;
	}
}
