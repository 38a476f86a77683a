/*
 * Holds AI pacing state and a list of candidate squares stored as x*8+y, which init clears to -1.
 */
package com.obvora.drcheckers;

import java.util.Random;

public class AiPlayer {
	public Random rand = new Random();
	public int iMineAvailableCnt;
	public float fAiDelayTime;
	public int[] pXY = new int[81]; // Ai

	public boolean bPutTheGO(float deltaTime, boolean bPlaying) {
		if (bPlaying)
			return false;

		fAiDelayTime += deltaTime;
		// The threshold is drawn again on every call and ranges from 0.65 to 3.55 (0.65 + 0.1*29).
		if (fAiDelayTime > (0.65f + 0.1f * iReturnIdx(30))) {
			return true;
		} else
			return false;
	}

	public int iReturnIdx(int idx) {
		return (rand.nextInt(idx));
	}

	public void init() {
		initPXY();
		iMineAvailableCnt = 0;
		fAiDelayTime = 0;
	}

	public void initPXY() {
		for (int a = 0; a < 81; a++)
			pXY[a] = -1;
	}
}
