package com.obvora.framework;

/**
 * The class label of a stored rating, in bands 2000 wide as GameScreen.iGetLabel counts them.
 */
public class RatingLabel {
	private static final String[] LABELS = {"Class J", "Class I", "Class H", "Class G", "Class F",
			"Class E", "Class D", "Class C", "Class B", "Class A", "Expert", "National Master",
			"Senior Master"};

	public static String fromRating(int rating) {
		if (rating < 2000) return LABELS[0];
		if (rating > 24000) return LABELS[12];
		return LABELS[rating / 2000];
	}
}
