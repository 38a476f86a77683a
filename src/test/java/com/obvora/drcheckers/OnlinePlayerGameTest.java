/*
 * Plays one online game against an opponent who was already waiting, with the test writing that
 * opponent's side into the Firebase database and reading back what the app writes. The single test
 * runs as a chain: matching, the first move, the reply, an emoticon, a resignation, a rematch with
 * colours swapped, the opponent leaving, and a restart after the process dies. Each step relies on
 * the state the step before it leaves. After each write the test advances frames so the app's
 * listeners can react before the asserts.
 */
package com.obvora.drcheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The test plays the other player, writing into the database as that player's client would. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayerGameTest {
	/**
	 * One root reference for every write and read, so the test works in the same tree the app
	 * writes its rooms and waiting entries to.
	 */
	private static final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

	/**
	 * Attaches a single-value listener, then runs one frame so the callback can fire before
	 * returning. It returns null for an empty path, and also when the callback has not run or was
	 * cancelled, because the slot keeps its first value.
	 */
	private static Object read(GameHost host, String path) {
		// A one-element array, because the anonymous listener can only assign through an
		// effectively final reference.
		Object[] value = new Object[1];
		db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				value[0] = snapshot.getValue();
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		host.frames(1);
		return value[0];
	}

	@Test
	public void aGameAgainstAWaitingPlayerThroughTheDatabase() {
		// The waiting entry is written before the host starts, so choosing online play pairs with
		// it rather than with an AI opponent, which is why g_bAIOnlineMode is expected false.
		Map<String, Object> olga = new HashMap<>();
		olga.put("Name", "Olga");
		olga.put("Rating", 8200);
		olga.put("Country", 192);
		db.child("waiting").child("olga").setValue(olga);

		GameHost host = new GameHost();
		host.framesUntilMode(GameScreen.GAMEMODE_TAB_PROFILE);
		host.tapPad(host.screen().g_spOnlineIdx);
		host.frames(3);
		GameScreen s = host.screen();
		assertEquals(GameScreen.GAMEMODE_ONLINE, host.mode());
		assertFalse(s.g_bAIOnlineMode);
		assertEquals(GameScreen.kGameStateActive, s.gameState);
		assertEquals("Olga", s.board.opp.cName);
		assertEquals(8200, s.board.opp.iRating);
		assertEquals(192, s.board.opp.iCountry);
		// The side that joins a waiting player plays dark. The waiting player is recorded as
		// WhiteName in the room.
		assertFalse(s.board.me.bIsWhite);
		// The room id kept in the save must equal the Room field that the app writes back under
		// the waiting entry.
		String room = GameActivity.mSaveGame.strLastPlayRoomID;
		assertEquals(room, read(host, "waiting/olga/Room"));
		assertEquals("Olga", read(host, "rooms/" + room + "/RoomInfo/WhiteName"));

		// the dark side moves first: (0,5) to (1,4)
		OnlineAiGameTest.playAMove(host);
		// Index 1 holds the first move, as "to,from" squares numbered x*8+y: (1,4) is 1*8+4 = 12
		// and (0,5) is 5.
		assertEquals("12,5", ((List<?>) read(host, "rooms/" + room + "/Notation")).get(1));

		// the light side answers (5,2)->(4,3), in the dark side's frame
		DatabaseReference game = db.child("games").child(room);
		// 35 is 4*8+3 and 42 is 5*8+2, so the light stone moves from (5,2) to (4,3). The rest of
		// the string is passed as the opponent's client would write it.
		game.child("Moves").child("0").child("1").setValue("35,42,14.5,w");
		host.frames(30);
		// The board text is read as rows of nine characters at y*9+x: 3*9+4 is (4,3), where the
		// light stone lands, and 2*9+5 is (5,2), which it left.
		assertEquals('w', host.board().charAt(3 * 9 + 4));
		assertEquals('.', host.board().charAt(2 * 9 + 5));
		assertEquals(2, s.board.iCurStone);

		game.child("Emoticon").child("w").setValue("1,3");
		host.frames(2);
		assertTrue(s.emoticonOpp.bVisible);
		assertEquals(2, s.emoticonOpp.m_iValue);

		Map<String, Object> resigned = new HashMap<>();
		resigned.put("By", "w");
		resigned.put("Reason", GameScreen.GAMEOVER_GIVEUP_OPP);
		// A resignation by the light side ends the game as a win for this dark player, raises the
		// rating above the starting 8000 and removes the room.
		game.child("GameOver").child("0").setValue(resigned);
		host.frames(2);
		assertEquals(GameScreen.GAMEMODE_MULTIENDING, host.mode());
		assertEquals(1, GameActivity.mSaveGame.iBWin);
		assertTrue(GameActivity.mSaveGame.iGetRating() > 8000);
		assertEquals(null, read(host, "rooms/" + room));

		// The light side asks for a rematch. After the frames the offer shows, and tapping the
		// rematch pad starts a new game with this player now white.
		game.child("Rematch").child("0").child("w").setValue(true);
		host.frames(70);
		assertEquals(GameScreen.kGameStateRematchOffered, s.gameState);
		host.tapPad(s.g_spRematchIdx);
		host.frames(2);
		assertEquals(GameScreen.GAMEMODE_ONLINE, host.mode());
		assertEquals(GameScreen.kGameStateActive, s.gameState);
		assertTrue(s.board.me.bIsWhite);
		assertEquals("Olga", read(host, "rooms/" + room + "/RoomInfo/BlackName"));

		// Olga has the dark stones now
		game.child("Left").child("b").setValue(true);
		host.frames(2);
		assertEquals(GameScreen.kGameStateDisconnected, s.gameState);

		// the program dies mid-game: the next start removes its room and charges the staked rating
		int rating = GameActivity.mSaveGame.iGetRating(), stake = GameActivity.mSaveGame.iMinusRating;
		assertTrue(stake > 0);
		// Destroying the controller and calling newProcess before building a new host mimics a
		// killed process. The next start must remove the room, subtract the stake once and count a
		// loss.
		host.controller.pause().stop().destroy();
		GameHost.newProcess();
		host = new GameHost();
		assertEquals(null, read(host, "rooms/" + room));
		assertEquals(rating - stake, GameActivity.mSaveGame.iGetRating());
		assertEquals(1, GameActivity.mSaveGame.iWLose);
	}
}
