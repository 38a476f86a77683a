package com.obvora.drcheckers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric: mvn -q test -Dtest=StartGame [-Dtaps="x,y x,y back ..."].
 * With no taps it runs until the profile tab shows; each tap (screen pixels of the 720x1280
 * surface) or back key is followed by a second of frames. It prints the mode and the board.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() {
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		String taps = System.getProperty("taps", "").trim();
		for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
			if (tap.equals("back")) host.back();
			else {
				String[] xy = tap.split(",");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			host.frames(30);
		}
		System.out.println("mode " + host.mode());
		System.out.print(host.board());
	}
}
