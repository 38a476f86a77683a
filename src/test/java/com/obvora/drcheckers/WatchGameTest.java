/*
 * Lists other players' rooms on the community tab and follows one of them as a spectator. The room
 * helper builds the RoomInfo and Notation a room holds. Notation entries are "to,from" squares
 * numbered x*8+y, with the first move at index 1. Only r1 is expected in the list. r2 differs by
 * an empty entry before its move.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WatchGameTest {
	private static Map<String, Object> room(String white, String black, String... moves) {
		Map<String, Object> info = new HashMap<>();
		info.put("WhiteName", white);
		info.put("BlackName", black);
		info.put("WhiteRating", 9000);
		info.put("BlackRating", 8800);
		info.put("WhiteCountry", 192);
		info.put("BlackCountry", 222);
		info.put("Time", "20261217120000");
		Map<String, Object> room = new HashMap<>();
		room.put("RoomInfo", info);
		// Arrays.asList keeps the null first entry, so each move sits at its move number.
		room.put("Notation", Arrays.asList(moves));
		return room;
	}

	@Test
	public void roomsOfOtherPlayersAreListedAndAWatchedGameFollowsItsMovesToItsEnd() {
		DatabaseReference rooms = FirebaseDatabase.getInstance().getReference().child("rooms");
		// dark (2,5)->(3,4); squares x*8+y, "to,from"
		rooms.child("r1").setValue(room("Ann", "Bob", null, "28,21"));
		rooms.child("r2").setValue(room("Cy", "Di", null, "", "28,21"));
		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spCommunityTabIdx);
		host.frames(3);
		GameScreen s = host.screen();
		assertEquals(1, s.tabinfoRoom.maxindex);
		assertEquals("Ann", s.tabinfoRoom.roomList.get(0).cWhiteName);

		// A tap on the first row of the list selects room index 0.
		host.tapGui(0, -140);
		assertEquals(0, s.tabinfoRoom.index);
		// Asking to watch replays the one move so far: the dark stone is now at (3,4), read as
		// 4*9+3 in nine-character rows.
		host.tapPad(s.g_spNotationAskIdx);
		assertEquals(GameScreen.GAMEMODE_WATCH_GAME, host.mode());
		assertEquals(1, s.nv.cur);
		assertEquals('b', host.board().charAt(4 * 9 + 3));

		// light answers (5,2)->(4,3)
		rooms.child("r1").child("Notation").child("2").setValue("35,42");
		host.frames(30);
		assertEquals(2, s.nv.cur);
		assertEquals(2, s.nv.max);
		assertEquals('w', host.board().charAt(3 * 9 + 4));

		// Removing the room marks the watched game as ended. Back on the community tab the list is
		// then empty.
		rooms.child("r1").removeValue();
		host.frames(3);
		assertTrue(s.g_bWatchGameEnded);
		host.tapPad(s.g_spNotationExitIdx);
		assertEquals(GameScreen.GAMEMODE_TAB_COMMUNITY, host.mode());
		host.frames(3);
		assertEquals(0, s.tabinfoRoom.maxindex);
	}
}
