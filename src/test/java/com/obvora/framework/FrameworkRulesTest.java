/*
 * Pins the rating maths, the country-code lookup and the rating class labels to fixed values.
 */
package com.obvora.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameworkRulesTest {
	@Test
	public void expectedScoreIsHalfForEqualRatingsAndLessAgainstAStrongerOpponent() {
		// Ratings 4000 stored points apart give 1/(1+10) = 1/11 with the higher first and 10/11
		// the other way round. The two results add to one.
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

	@Test
	public void countryCodesGiveTheirSlotInTheCountryList() {
		// The lookup ignores case ("us"), and an unknown, empty or null code gives 0.
		assertEquals(192, Util.iGetHashCode("KR"));
		assertEquals(222, Util.iGetHashCode("us"));
		assertEquals(236, Util.iGetHashCode("AF"));
		assertEquals(0, Util.iGetHashCode("XX"));
		assertEquals(0, Util.iGetHashCode(""));
		assertEquals(0, Util.iGetHashCode(null));
	}

	@Test
	public void classLabelsGoInBandsOfTwoThousand() {
		// Bands are 2000 wide from Class J at 0 to 1999. 8000 / 2000 = 4 bands up gives Class F.
		// From 24000 upward everything is Senior Master.
		assertEquals("Class J", RatingLabel.fromRating(1999));
		assertEquals("Class F", RatingLabel.fromRating(8000));
		assertEquals("Senior Master", RatingLabel.fromRating(24000));
		assertEquals("Senior Master", RatingLabel.fromRating(30000));
	}
}
