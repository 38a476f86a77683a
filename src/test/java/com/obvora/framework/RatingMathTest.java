package com.obvora.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RatingMathTest {
	@Test
	public void equalRatingsExpectHalfAndAStrongerOpponentLess() {
		assertEquals(0.5f, RatingMath.expectedScore(8000, 8000), 1e-6);
		// 400 shown points (4000 stored) apart: 1 / (1 + 10)
		assertEquals(1 / 11f, RatingMath.expectedScore(12000, 8000), 1e-6);
		assertEquals(10 / 11f, RatingMath.expectedScore(8000, 12000), 1e-6);
	}

	@Test
	public void kFallsWithTheRating() {
		assertEquals(320, RatingMath.kFactor(8000));
		assertEquals(240, RatingMath.kFactor(21000));
		assertEquals(160, RatingMath.kFactor(24000));
	}
}
