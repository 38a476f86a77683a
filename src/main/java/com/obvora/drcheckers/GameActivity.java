/*
 * Hosts GameScreen on the GL surface and acts for it: the screen only sets request flags and
 * fields, and answerRequests, run after each drawn frame, clears each flag before starting the
 * work. Most of that work is asynchronous, through Play Games (sign-in, saved profile,
 * achievements, leaderboard) and the realtime database (room list, watching, online games). The
 * callbacks write their results into gameScreen, its move queue and static fields such as
 * mSaveGame, bSignedIn and myName. An online game goes from startSearch to startGameInRoom, whose
 * listener feeds onGameChanged, while sendMove, rematches and leaveGame write to games/<room>,
 * keyed by round.
 */
package com.obvora.drcheckers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obvora.drcheckers.tool.PlayerRecord;
import com.obvora.drcheckers.tool.RoomInfo;
import com.obvora.framework.impl.GLGame;
import com.obvora.framework.impl.Screen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's one activity: it runs GameScreen on the GL surface and, after each frame, answers
 * every request that the screen raised in it, then clears the request.
 *
 * An online game against another player goes through the realtime database: a searching player
 * waits under waiting/<id> until another pairs with it; the game's moves, emoticons, end,
 * rematches and leaving go through games/<room>, and rooms/<room> lists it for watchers, its
 * Notation in the frame of the dark side (at the bottom of a watcher's board).
 */
public class GameActivity extends GLGame {
	private static final String SAVE_KEY = "savegame";
	/**
	 * Set when the player signs out, so the silent sign-in at start is skipped until the player
	 * signs in by hand again.
	 */
	private static final String SIGNED_OUT_KEY = "signedout";
	private static final String SNAPSHOT_NAME = "profile";
	private static final String LEADERBOARD_ID = "leaderboard_rating";
	/**
	 * Rows loaded per step; the steps stop at 100, the size of Assets.gpLeaderboards.
	 */
	private static final int LEADERBOARD_PAGE = 25;
	/**
	 * Each n names an incremental achievement whose steps are set to the lesser of total wins and
	 * n. At 37 wins the four get 1, 10, 37 and 37.
	 */
	private static final int[] WIN_ACHIEVEMENTS = {1, 10, 50, 100};
	/** Milliseconds of search after which the game starts against the AI. */
	private static final long AI_WAIT = 10000;

	public static final Random rand = new Random();
	/** A random offset that the in-memory rating carries (SaveData adds it on load). */
	public static int rs = rand.nextInt(10000);
	public static boolean bDebug = false;
	/** Rooms whose players are both rated at least this are listed for watching. */
	public static int iWatchGameEnableRating = 0;
	/** Milliseconds to add to this device's clock to get the rooms' clock. */
	public static long iBiasedTime = 0;
	public static SaveData mSaveGame;
	public static boolean bSignedIn;
	public static boolean bConnecting;
	public static boolean mAlreadyLoadedState;
	public static boolean bPauseOrStop;
	public static String myName = "Player";

	/**
	 * Null until getStartScreen runs; the GL callbacks check it before use.
	 */
	GameScreen gameScreen;
	AdStatusListener adStatus;
	private SharedPreferences prefs;
	/**
	 * Written on the UI thread in onBackPressed and read in answerRequests after a frame, hence
	 * volatile.
	 */
	private volatile boolean bBackPressed;
	/**
	 * Set when an online match is asked for while signed out. onSignedIn starts the search once
	 * the profile is loaded, and a failed sign-in drops the request.
	 */
	private boolean bSearchAfterSignIn;
	private long searchStart;
	private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
	/**
	 * Kept so each listener can be removed later. waitingListener is null whenever no search is
	 * waiting to be paired, and its own callback checks that.
	 */
	private ValueEventListener waitingListener, gameListener, watchListener;
	private DatabaseReference watchRef;
	// the game against another player
	private String roomId;
	private boolean bIamWhite;
	/**
	 * round counts the games played in this room and keys its Moves, GameOver and Rematch nodes.
	 * movesSeen is the first Moves entry of the round not yet read, and nextMove is the lowest
	 * index the next own move may take. The two emoticon counters order the emoticons each side
	 * has sent.
	 */
	private int round, movesSeen, nextMove, emoticonSeq, oppEmoticonSeq;
	/**
	 * Keeps onMultiFinished to one call per round, since every later snapshot still holds the
	 * GameOver entry.
	 */
	private boolean bGameOverSeen;

	private interface OnValue {
		void on(Object value);
	}

	/**
	 * Hands each snapshot's plain value (map, list, string, number or null) to onValue; a
	 * cancelled read does nothing.
	 */
	private static ValueEventListener listener(OnValue onValue) {
		return new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				onValue.on(snapshot.getValue());
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The profile is read first, because Assets.load and many requests read mSaveGame and it
		// must exist before they run.
		prefs = getPreferences(MODE_PRIVATE);
		mSaveGame = new SaveData(prefs, SAVE_KEY);
		if (!mSaveGame.strLastPlayRoomID.isEmpty()) {
			// the room of a game that this program left when it died
			db.child("rooms").child(mSaveGame.strLastPlayRoomID).removeValue();
			mSaveGame.strLastPlayRoomID = "";
		}
		super.onCreate(savedInstanceState);
		adStatus = new AdStatusListener();
		AdView adView = new AdView(this);
		adView.setAdListener(adStatus);
		// The banner sits over the GL view at the bottom centre, sized to its content.
		addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public Screen getStartScreen() {
		gameScreen = new GameScreen(this);
		gameScreen.g_strCountry = Locale.getDefault().getCountry();
		gameScreen.SetTouchListener(glView);
		return gameScreen;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// the GL context was made again for the running screen: its textures are gone with the old one
		if (gameScreen != null && Assets.texUI != null) Assets.reload();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		gameScreen.onSurfaceChanged();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		// Requests raised during this frame are answered before the next frame is drawn.
		if (gameScreen != null) answerRequests(gameScreen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bPauseOrStop = false;
		// music is null until Assets.load has run, and a disabled flag keeps it silent after
		// resume.
		if (Assets.music != null && !mSaveGame.musicDisabled) Assets.music.play();
	}

	@Override
	protected void onPause() {
		bPauseOrStop = true;
		if (Assets.music != null) Assets.music.pause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// answered after the next frame, on the thread that runs the screen
		bBackPressed = true;
	}

	/** The top scores are in Assets.gpLeaderboards: the leaderboard tab counts its rows again. */
	public void onLeaderboardLoaded() {
		if (gameScreen != null && gameScreen.tabinfoLeaderboard != null) gameScreen.tabinfoLeaderboard.refreshMaxIndex();
	}

	/**
	 * Each block clears its flag before acting, so a request is answered once even though the work
	 * it starts ends later in a callback. Order matters: onBackKey runs first, and a back press
	 * while watching sets g_bWantToExitWatch, which the block further down answers in this same
	 * call.
	 */
	private void answerRequests(GameScreen s) {
		if (bBackPressed) {
			bBackPressed = false;
			onBackKey(s);
		}
		if (s.g_bClearFirebaseRoom) {
			s.g_bClearFirebaseRoom = false;
			if (roomId != null) db.child("rooms").child(roomId).removeValue();
			mSaveGame.strLastPlayRoomID = "";
		}
		// Both flags ask for the same backup and are answered together.
		if (s.g_bNeedBackUp || s.g_bNeedBackUpNow) {
			s.g_bNeedBackUp = false;
			s.g_bNeedBackUpNow = false;
			backUp();
		}
		if (s.g_bNeedToSignInAfterInitApp) {
			s.g_bNeedToSignInAfterInitApp = false;
			// Silent sign-in at start, unless the player signed out on an earlier run.
			if (!prefs.getBoolean(SIGNED_OUT_KEY, false)) signIn(false);
		}
		if (s.g_bWantToSignIn) {
			s.g_bWantToSignIn = false;
			prefs.edit().putBoolean(SIGNED_OUT_KEY, false).apply();
			signIn(true);
		}
		if (s.g_bWantToSignOut) {
			s.g_bWantToSignOut = false;
			// Signing out changes only local state. The flag stops the silent sign-in on later
			// starts, and the screen's own player goes back to the name Player.
			prefs.edit().putBoolean(SIGNED_OUT_KEY, true).apply();
			bSignedIn = false;
			myName = "Player";
			s.convertFromSaveGameToMe();
		}
		if (s.g_bWantToReset) {
			s.g_bWantToReset = false;
			// The reset profile is then written to the preferences and, when signed in, to the
			// saved game, so it replaces the old profile there too.
			mSaveGame.reset();
			s.convertFromSaveGameToMe();
			backUp();
		}
		if (s.g_bWantToRate || s.g_bGoToRate) {
			s.g_bWantToRate = false;
			s.g_bGoToRate = false;
			openStore("market://details?id=" + getPackageName());
		}
		if (s.g_bShowAchievements) {
			s.g_bShowAchievements = false;
			// When signed out, the request becomes a sign-in, and the achievements are not shown
			// after it succeeds.
			if (bSignedIn) PlayGames.getAchievementsClient(this).getAchievementsIntent()
					.addOnSuccessListener(intent -> startActivityForResult(intent, 0));
			else signIn(true);
		}
		if (s.g_bUnlockAchievement) {
			s.g_bUnlockAchievement = false;
			if (bSignedIn) {
				int wins = mSaveGame.iBWin + mSaveGame.iWWin;
				// Every step count is set from the same total, so repeating the call changes
				// nothing.
				for (int n : WIN_ACHIEVEMENTS) PlayGames.getAchievementsClient(this).setSteps("achievement_wins_" + n, Math.min(wins, n));
			}
		}
		if (s.g_bSendMyInfo) {
			s.g_bSendMyInfo = false;
			if (bSignedIn) {
				// The score is sent with its tag. The rank is then read with showChange, so a
				// moved rank appears as a toast, and as many rows as the tab shows (at least one
				// page) are read again.
				PlayGames.getLeaderboardsClient(this).submitScore(LEADERBOARD_ID, s.g_lSubmitHighScore, s.g_strSubmitHighScore);
				loadMyRank(true);
				loadTopScores(Math.max(LEADERBOARD_PAGE, s.tabinfoLeaderboard.maxindex));
			}
		}
		if (s.g_bWantToRefreshHighScore) {
			s.g_bWantToRefreshHighScore = false;
			loadTopScores(Math.max(LEADERBOARD_PAGE, s.tabinfoLeaderboard.maxindex));
			loadMyRank(false);
		}
		if (s.g_bLoadMoreLeaderboard) {
			s.g_bLoadMoreLeaderboard = false;
			// Loads one page more, capped at 100: with 25 rows shown it loads 50, with 90 it loads
			// 100.
			loadTopScores(Math.min(100, s.tabinfoLeaderboard.maxindex + LEADERBOARD_PAGE));
		}
		if (s.g_bUpdateRoomList || s.g_bWantToChannel) {
			s.g_bUpdateRoomList = false;
			s.g_bWantToChannel = false;
			// A single read of every room. The screen gets the map (null when there are no rooms),
			// and g_bDataChange tells it a new list has arrived.
			db.child("rooms").addListenerForSingleValueEvent(listener(rooms -> {
				gameScreen.dataSnapshot = asMap(rooms);
				gameScreen.g_bDataChange = true;
			}));
		}
		// Rooms the room tab found broken are deleted only after the screen has taken in the last
		// list. The list is then cleared, so each room is deleted once.
		if (s.tabinfoRoom != null && !s.g_bDataChange && !s.tabinfoRoom.needDeleteRoomList.isEmpty()) {
			for (String broken : s.tabinfoRoom.needDeleteRoomList) db.child("rooms").child(broken).removeValue();
			s.tabinfoRoom.needDeleteRoomList.clear();
		}
		if (s.g_bWatchGame) {
			s.g_bWatchGame = false;
			// nv.index picks the row touched in the room list.
			watch(s.tabinfoRoom.roomList.get(s.nv.index));
		}
		if (s.g_bWantToExitWatch) {
			s.g_bWantToExitWatch = false;
			stopWatching();
			s.changeGameMode(GameScreen.GAMEMODE_TAB_COMMUNITY);
			// Asks for a fresh room list on the next frame.
			s.g_bUpdateRoomList = true;
		}
		if (s.g_bStartOnlineMatch) {
			s.g_bStartOnlineMatch = false;
			// A signed-out player is signed in first, and onSignedIn then starts the search.
			if (bSignedIn) startSearch();
			else {
				bSearchAfterSignIn = true;
				signIn(true);
			}
		}
		if (s.g_bCancelAutomatch) {
			s.g_bCancelAutomatch = false;
			stopSearch();
			// Removes this player's waiting entry if one was written; a read still pending is
			// dropped by its own gameState check.
			s.gameState = GameScreen.kGameStateNone;
		}
		// Falls back to the AI once the search is older than AI_WAIT. A search started at uptime
		// 50000 ms becomes an AI game at the first frame after 60000 ms. A pairing sets the state
		// to active first, which ends this check.
		if (s.gameState == GameScreen.kGameStateWaitingForMatch && s.g_bAutoMatching
				&& SystemClock.uptimeMillis() - searchStart > AI_WAIT) {
			startAIGame(s);
		}
		if (s.g_iInfoToSend != 0) {
			s.g_iInfoToSend = 0;
			// g_iInfoToSend2 and g_iInfoToSend3 are the move's squares, sent with this side's
			// remaining time; in an AI game nothing is sent.
			if (roomId != null) sendMove(s.g_iInfoToSend2, s.g_iInfoToSend3, s.board.me.fTimeLeft);
		}
		if (s.g_iEmoticonToSend != 0) {
			// The value is "seq,emoticon": the third emoticon sent, number 5, is written as "3,5".
			// The rising sequence lets the other side show a repeat of the same emoticon.
			if (roomId != null) game().child("Emoticon").child(myColor()).setValue(++emoticonSeq + "," + s.g_iEmoticonToSend);
			s.g_iEmoticonToSend = 0;
		}
		if (s.g_bSendGameOver) {
			s.g_bSendGameOver = false;
			if (roomId != null) {
				Map<String, Object> over = new HashMap<>();
				over.put("By", myColor());
				over.put("Reason", s.g_iGameOverReason);
				// Written under this round, so the opponent's listener can tell it apart from an
				// earlier game's end in the same room.
				game().child("GameOver").child(Integer.toString(round)).setValue(over);
			}
		}
		if (s.g_bWantToRematch) {
			s.g_bWantToRematch = false;
			// Against the AI, a rematch starts at once with a random colour. Against a person,
			// only this side's wish is written, and newRound starts the game once both wishes are
			// in.
			if (s.g_bAIOnlineMode) {
				s.gameState = GameScreen.kGameStateActive;
				s.startOnlineGame(rand.nextBoolean());
			} else if (roomId != null) {
				s.gameState = GameScreen.kGameStateRequestingForRematch;
				game().child("Rematch").child(Integer.toString(round)).child(myColor()).setValue(true);
			}
		}
		if (s.g_bWantToExit) {
			s.g_bWantToExit = false;
			// leaveGame runs before the mode changes, so the opponent is told and no further
			// snapshot reaches the screen.
			leaveGame();
			s.g_bAIOnlineMode = false;
			s.gameState = GameScreen.kGameStateNone;
			s.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
		}
		if (s.g_bWantToFinish) {
			s.g_bWantToFinish = false;
			finish();
		}
		if (s.g_bShowMoreApps) {
			s.g_bShowMoreApps = false;
			// The loading screen searches the store for its current app caption; the exit screen
			// searches for the app under the touch.
			if (s.g_iGameMode == GameScreen.GAMEMODE_LOADING) openStoreSearch(s.g_strCurApps);
			else if (s.g_iGameMode == GameScreen.GAMEMODE_EXIT) openStoreSearch(touchedApp(s));
		}
	}

	/**
	 * Tab screens go to the exit screen, a game toggles its menu, the notation viewer returns to
	 * its tab, and watching asks to stop watching. Other modes ignore the key.
	 */
	private void onBackKey(GameScreen s) {
		switch (s.g_iGameMode) {
			case GameScreen.GAMEMODE_TAB_PROFILE:
			case GameScreen.GAMEMODE_TAB_LEADERBOARD:
			case GameScreen.GAMEMODE_TAB_COMMUNITY:
			case GameScreen.GAMEMODE_TAB_NOTATION:
			case GameScreen.GAMEMODE_TAB_OPTIONS:
				s.changeGameMode(GameScreen.GAMEMODE_EXIT);
				break;
			case GameScreen.GAMEMODE_OFFLINE:
			case GameScreen.GAMEMODE_ONLINE:
			case GameScreen.GAMEMODE_MULTIENDING:
				s.toggleMenu();
				break;
			case GameScreen.GAMEMODE_NOTATION:
				s.changeGameMode(GameScreen.GAMEMODE_TAB_NOTATION);
				break;
			case GameScreen.GAMEMODE_WATCH_GAME:
				s.g_bWantToExitWatch = true;
				break;
			default:
				break;
		}
	}

	/** The caption of the app in the More Apps grid under the last touch, cells as renderExit lays them out. */
	private static String touchedApp(GameScreen s) {
		float cx = s.g_pad.m_ScreenPad[s.g_spAppListIdx].cx;
		float cy = s.g_pad.m_ScreenPad[s.g_spAppListIdx].cy;
		// The grid is three by three cells of 150 units, spanning -225 to 225 about the centre.
		// Each coordinate is shifted by 225, divided by 150 and clamped to 0..2. So cx = 10, cy =
		// -200 give column 1, row 0 and app 1, and a touch just outside the grid maps to the
		// nearest edge cell.
		int idx = Math.max(0, Math.min(2, (int) ((cx + 225) / 150)));
		int idy = Math.max(0, Math.min(2, (int) ((cy + 225) / 150)));
		return s.sudAppList.get(idx + idy * 3).second;
	}

	private void openStoreSearch(String caption) {
		// The caption is URI-encoded, so spaces and symbols in it stay part of the query.
		openStore("market://search?q=" + Uri.encode(caption));
	}

	private void openStore(String address) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
	}

	// ---- the profile, sign-in and Play Games ----

	/** Keeps the profile in the preferences and, once signed in and loaded, in the saved games. */
	private void backUp() {
		// The preferences are always written, but the saved game only after onSignedIn has read
		// it. This way the local profile is not written over the cloud copy before that copy is
		// loaded.
		mSaveGame.save(prefs, SAVE_KEY);
		if (bSignedIn && mAlreadyLoadedState) {
			// The bytes are taken now, so a change made before the snapshot opens is not part of
			// this write.
			byte[] bytes = mSaveGame.toBytes();
			SnapshotsClient snapshots = PlayGames.getSnapshotsClient(this);
			// Conflicting saved copies are settled by keeping the most recently modified one.
			snapshots.open(SNAPSHOT_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.addOnSuccessListener(result -> {
						result.getData().getSnapshotContents().writeBytes(bytes);
						snapshots.commitAndClose(result.getData(), SnapshotMetadataChange.EMPTY_CHANGE);
					});
		}
	}

	/** Signs in, silently (only a player already signed in on this device) or not. */
	private void signIn(boolean interactive) {
		// Only one attempt runs at a time; bConnecting stays set until onSignedIn has loaded the
		// profile.
		if (bConnecting || bSignedIn) return;
		bConnecting = true;
		GamesSignInClient client = PlayGames.getGamesSignInClient(this);
		(interactive ? client.signIn() : client.isAuthenticated()).addOnCompleteListener(task -> {
			if (task.isSuccessful() && task.getResult().isAuthenticated()) onSignedIn();
			else {
				bConnecting = false;
				bSearchAfterSignIn = false;
			}
		});
	}

	private void onSignedIn() {
		PlayGames.getPlayersClient(this).getCurrentPlayer().addOnSuccessListener(player -> {
			myName = player.getDisplayName();
			bSignedIn = true;
			SnapshotsClient snapshots = PlayGames.getSnapshotsClient(this);
			snapshots.open(SNAPSHOT_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.addOnSuccessListener(result -> {
						Snapshot snapshot = result.getData();
						// A non-empty snapshot wins over the local profile. An empty one means
						// this account has no saved profile yet, and the local profile is uploaded
						// to fill it.
						byte[] saved = snapshot.getSnapshotContents().readFully();
						if (saved.length > 0) {
							// The cloud profile replaces the local one and is written to the
							// preferences, with the player id of the account just signed in.
							mSaveGame = new SaveData(saved);
							mSaveGame.myID = player.getPlayerId();
							mSaveGame.save(prefs, SAVE_KEY);
							// Music may already be playing because of the local flag; the loaded
							// profile can turn it off.
							if (Assets.music != null && mSaveGame.musicDisabled) Assets.music.pause();
						} else {
							mSaveGame.myID = player.getPlayerId();
							snapshot.getSnapshotContents().writeBytes(mSaveGame.toBytes());
							snapshots.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
						}
						mAlreadyLoadedState = true;
						bConnecting = false;
						// Only now is the profile settled, so the screen's player, the leaderboard
						// and any search asked for before sign-in follow it.
						gameScreen.convertFromSaveGameToMe();
						loadTopScores(LEADERBOARD_PAGE);
						loadMyRank(false);
						if (bSearchAfterSignIn) {
							bSearchAfterSignIn = false;
							startSearch();
						}
					});
		});
	}

	private void loadTopScores(int count) {
		if (!bSignedIn) return;
		// The loaded scores go to a LeaderboardListener given this activity.
		PlayGames.getLeaderboardsClient(this).loadTopScores(LEADERBOARD_ID, LeaderboardVariant.TIME_SPAN_ALL_TIME,
				LeaderboardVariant.COLLECTION_PUBLIC, count).addOnSuccessListener(new LeaderboardListener(this));
	}

	/** Loads the player's own score and rank into Assets.gpMyRank; a moved rank can show as the toast. */
	private void loadMyRank(boolean showChange) {
		if (!bSignedIn) return;
		// The rank before this read; 0 means none was known, and then no toast is shown. A move
		// from rank 12 to 9 generates the toast with 12 and 9.
		int oldRank = Assets.gpMyRank == null ? 0 : Assets.gpMyRank.rank;
		LeaderboardsClient client = PlayGames.getLeaderboardsClient(this);
		client.loadCurrentPlayerLeaderboardScore(LEADERBOARD_ID, LeaderboardVariant.TIME_SPAN_ALL_TIME,
				LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(data -> {
			LeaderboardScore score = data.get();
			// No score means the player has no entry on the leaderboard yet.
			if (score == null) return;
			PlayerRecord mine = new PlayerRecord();
			mine.setData(score.getScoreHolderDisplayName(), score.getScoreTag(), score.getRawScore(), (int) score.getRank());
			Assets.gpMyRank = mine;
			gameScreen.convertFromSaveGameToMe();
			if (showChange && oldRank > 0 && oldRank != mine.rank) gameScreen.toast.generate(oldRank, mine.rank);
		});
	}

	// ---- the realtime database: rooms to watch and games against other players ----

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object value) {
		// Returns null for null, lists, strings and numbers alike.
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	/**
	 * Watching reads rooms/<room>, whose Notation keeps move k at index k starting from 1, so the
	 * database returns it as a list with nothing at 0. Each change reads the entries after the
	 * room.n.getLength() moves already known. It stops at the list's end, at a missing entry, or
	 * when soo is full. Each "t,f" entry puts its first field into soo and its second into lsoo. A
	 * room or notation that is gone ends the watch.
	 */
	private void watch(RoomInfo room) {
		stopWatching();
		watchRef = db.child("rooms").child(room.cRoomName);
		watchListener = watchRef.addValueEventListener(listener(value -> {
			Map<String, Object> map = asMap(value);
			if (map == null || !(map.get("Notation") instanceof List)) {
				gameScreen.g_bWatchGameEnded = true;
				return;
			}
			List<?> moves = (List<?>) map.get("Notation");
			for (int i = room.n.getLength() + 1; i < moves.size() && i <= room.n.soo.length && moves.get(i) != null; i++) {
				String[] move = moves.get(i).toString().split(",");
				room.n.soo[i - 1] = Byte.parseByte(move[0]);
				room.n.lsoo[i - 1] = Byte.parseByte(move[1]);
				gameScreen.watchGameNext(room.n.bIamWhite);
			}
		}));
	}

	/**
	 * Removes the listener of the room being watched, if any; called while not watching, it does
	 * nothing.
	 */
	private void stopWatching() {
		if (watchRef != null) watchRef.removeEventListener(watchListener);
		watchRef = null;
	}

	/** A player as the database keeps one: name, rating, country slot. */
	private static Map<String, Object> profile(Object name, Object rating, Object country) {
		Map<String, Object> player = new HashMap<>();
		player.put("Name", name);
		player.put("Rating", rating);
		player.put("Country", country);
		return player;
	}

	private Map<String, Object> myProfile() {
		return profile(myName, mSaveGame.iGetRating(), gameScreen.board.me.iCountry);
	}

	/** Pairs with a player already waiting, else waits under waiting/<id> to be paired. */
	private void startSearch() {
		GameScreen s = gameScreen;
		s.g_bAutoMatching = true;
		s.g_fSandWatchTime = 0;
		s.gameState = GameScreen.kGameStateWaitingForMatch;
		searchStart = SystemClock.uptimeMillis();
		db.child("waiting").addListenerForSingleValueEvent(listener(value -> {
			// The player may have cancelled, or been given an AI game, before the read came back.
			if (s.gameState != GameScreen.kGameStateWaitingForMatch) return;
			Map<String, Object> waiting = asMap(value);
			if (waiting != null) {
				for (Map.Entry<String, Object> e : waiting.entrySet()) {
					Map<String, Object> other = asMap(e.getValue());
					// Skips this player's own entry, entries that are not maps, and players
					// someone has already paired with.
					if (e.getKey().equals(mSaveGame.myID) || other == null || other.get("Room") != null) continue;
					// the waiting player takes the light stones, the one pairing the dark
					String id = db.child("rooms").push().getKey();
					db.child("rooms").child(id).child("RoomInfo").setValue(roomInfo(other, myProfile()));
					// The other player's waiting listener is watching for this Room field.
					db.child("waiting").child(e.getKey()).child("Room").setValue(id);
					startGameInRoom(id, false, other);
					return;
				}
			}
			// Nobody is free, so this player waits under its own id with its profile until a
			// pairing player writes a Room into the entry.
			DatabaseReference mine = db.child("waiting").child(mSaveGame.myID);
			mine.setValue(myProfile());
			waitingListener = mine.addValueEventListener(listener(me -> {
				Map<String, Object> entry = asMap(me);
				// Ignores the entry's removal, any change before the room is set, and any event
				// after stopSearch has cleared the listener.
				if (entry == null || entry.get("Room") == null || waitingListener == null) return;
				String id = entry.get("Room").toString();
				// Stops listening and deletes the entry before joining, so the player leaves the
				// waiting list.
				stopSearch();
				db.child("rooms").child(id).child("RoomInfo").addListenerForSingleValueEvent(listener(info -> {
					Map<String, Object> room = asMap(info);
					if (room == null) return;
					// The pairing player always plays dark, so the opponent is read from the Black
					// fields.
					startGameInRoom(id, true, profile(room.get("BlackName"), room.get("BlackRating"), room.get("BlackCountry")));
				}));
			}));
		}));
	}

	private void stopSearch() {
		if (waitingListener != null) {
			DatabaseReference mine = db.child("waiting").child(mSaveGame.myID);
			mine.removeEventListener(waitingListener);
			mine.removeValue();
			waitingListener = null;
		}
	}

	/**
	 * Time is the corrected clock (device time plus iBiasedTime), written as 14 digits from year
	 * to second in GMT+9.
	 */
	private static Map<String, Object> roomInfo(Map<String, Object> white, Map<String, Object> black) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		Map<String, Object> info = new HashMap<>();
		info.put("WhiteName", white.get("Name"));
		info.put("BlackName", black.get("Name"));
		info.put("WhiteRating", white.get("Rating"));
		info.put("BlackRating", black.get("Rating"));
		info.put("WhiteCountry", white.get("Country"));
		info.put("BlackCountry", black.get("Country"));
		info.put("Time", format.format(new Date(System.currentTimeMillis() + iBiasedTime)));
		return info;
	}

	/** Nobody came: a rated game against the AI, with an opponent rated near the player. */
	private void startAIGame(GameScreen s) {
		stopSearch();
		// The opponent is named Guest1000 to Guest9999 and rated within 500 of the player but
		// never below 0 (a player at 300 meets 0 to 800). Its country slot is 2 to 236.
		setOpponent(s, profile("Guest" + (1000 + rand.nextInt(9000)),
				Math.max(0, mSaveGame.iGetRating() - 500 + rand.nextInt(1001)), 2 + rand.nextInt(235)));
		s.g_bAIOnlineMode = true;
		s.gameState = GameScreen.kGameStateActive;
		s.startOnlineGame(rand.nextBoolean());
	}

	private void setOpponent(GameScreen s, Map<String, Object> opp) {
		s.board.opp.cName = String.valueOf(opp.get("Name"));
		// Whole numbers read from the database arrive as Long, so both go through Number.
		s.board.opp.iRating = ((Number) opp.get("Rating")).intValue();
		s.board.opp.iCountry = ((Number) opp.get("Country")).intValue();
		s.board.opp.iRank = 0;
		s.board.opp.setDisplayString(getResources());
		s.board.bFriendlyMatch = false;
	}

	private DatabaseReference game() {
		return db.child("games").child(roomId);
	}

	private String myColor() {
		return bIamWhite ? "w" : "b";
	}

	/**
	 * All per-room counters are reset before the listener is added, because its first snapshot is
	 * read from move 0 of round 0. The room id goes into the profile so onCreate can remove the
	 * room from the watch list after a run that ended mid-game.
	 */
	private void startGameInRoom(String id, boolean iAmWhite, Map<String, Object> opp) {
		GameScreen s = gameScreen;
		roomId = id;
		bIamWhite = iAmWhite;
		round = 0;
		movesSeen = nextMove = 0;
		emoticonSeq = oppEmoticonSeq = 0;
		bGameOverSeen = false;
		mSaveGame.strLastPlayRoomID = id;
		setOpponent(s, opp);
		s.g_bAIOnlineMode = false;
		s.gameState = GameScreen.kGameStateActive;
		s.startOnlineGame(iAmWhite);
		gameListener = game().addValueEventListener(listener(this::onGameChanged));
	}

	/** Squares are x*8+y; the light side's board is the dark side's turned round, 63 minus the square. */
	private void sendMove(int from, int to, float timeLeft) {
		// The move goes after everything already in the round. If own move 0 and the opponent's
		// move 1 are there, movesSeen is 2 and nextMove is 1, so this move takes index 2.
		int index = Math.max(movesSeen, nextMove);
		nextMove = index + 1;
		// On the light side, square 10 is sent as 53.
		int f = bIamWhite ? 63 - from : from, t = bIamWhite ? 63 - to : to;
		// The stored value is "to,from,time,colour", destination first.
		game().child("Moves").child(Integer.toString(round)).child(Integer.toString(index))
				.setValue(t + "," + f + "," + timeLeft + "," + myColor());
		// The watchers' copy goes to index + 1, because their notation starts at 1.
		db.child("rooms").child(roomId).child("Notation").child(Integer.toString(index + 1)).setValue(t + "," + f);
	}

	/**
	 * Runs on every change to games/<room> and receives the whole node. Moves are read from
	 * movesSeen onward until the end or a missing entry. This side's own echoes are passed over,
	 * and the opponent's moves are queued for the screen with their remaining time.
	 */
	private void onGameChanged(Object value) {
		GameScreen s = gameScreen;
		Map<String, Object> g = asMap(value);
		if (g == null || roomId == null) return;
		String opp = bIamWhite ? "b" : "w";
		Object list = thisRound(g.get("Moves"));
		if (list instanceof List) {
			List<?> entries = (List<?>) list;
			for (; movesSeen < entries.size() && entries.get(movesSeen) != null; movesSeen++) {
				String[] m = entries.get(movesSeen).toString().split(",");
				if (!m[3].equals(opp)) continue;
				int t = Integer.parseInt(m[0]), f = Integer.parseInt(m[1]);
				// the opponent's own frame: onOpponentPutStone turns it round to this side's
				if (opp.equals("w")) {
					t = 63 - t;
					f = 63 - f;
				}
				synchronized (s.queue) {
					s.queue.putMove((byte) f, (byte) t, Float.parseFloat(m[2]));
				}
			}
		}
		Map<String, Object> emoticons = asMap(g.get("Emoticon"));
		if (emoticons != null && emoticons.get(opp) != null) {
			String[] e = emoticons.get(opp).toString().split(",");
			// Every snapshot still carries the last emoticon, so only a higher sequence number is
			// shown.
			if (Integer.parseInt(e[0]) > oppEmoticonSeq) {
				oppEmoticonSeq = Integer.parseInt(e[0]);
				s.emoticonOpp.generate(Integer.parseInt(e[1]));
			}
		}
		Map<String, Object> overNow = asMap(thisRound(g.get("GameOver")));
		// Only the opponent's declaration counts; the screen already knows about this side's own
		// GameOver.
		if (overNow != null && opp.equals(overNow.get("By")) && !bGameOverSeen) {
			bGameOverSeen = true;
			s.onMultiFinished(((Number) overNow.get("Reason")).intValue());
		}
		Map<String, Object> asked = asMap(thisRound(g.get("Rematch")));
		// With both sides' keys present, the next round starts. The opponent's key alone offers a
		// rematch, unless this side has already asked and is waiting.
		if (asked != null && asked.containsKey("w") && asked.containsKey("b")) newRound(s);
		else if (asked != null && asked.containsKey(opp) && s.gameState != GameScreen.kGameStateRequestingForRematch) {
			s.gameState = GameScreen.kGameStateRematchOffered;
		}
		Map<String, Object> left = asMap(g.get("Left"));
		// Once the opponent has written Left, every later snapshot sets the state to disconnected
		// again.
		if (left != null && left.containsKey(opp)) s.gameState = GameScreen.kGameStateDisconnected;
	}

	/** The child for this round of a node keyed by rounds, which reads back as a List while the rounds are few. */
	private Object thisRound(Object node) {
		// With rounds 0 and 1 written, the node reads back as a list and round 1 is its second
		// item. A round past the list's end, or missing from a map, gives null.
		if (node instanceof List) return round < ((List<?>) node).size() ? ((List<?>) node).get(round) : null;
		Map<String, Object> map = asMap(node);
		return map == null ? null : map.get(Integer.toString(round));
	}

	/** Both asked for a rematch: the next game in the room, with the colours swapped. */
	private void newRound(GameScreen s) {
		// round moves on first, so the snapshots that follow read the new round's empty Rematch
		// node, and this runs once per rematch.
		round++;
		movesSeen = nextMove = 0;
		bGameOverSeen = false;
		bIamWhite = !bIamWhite;
		// Only the new light player rewrites RoomInfo, so watchers see the names under the new
		// colours and the room info is written once.
		if (bIamWhite) {
			Map<String, Object> opp = profile(s.board.opp.cName, s.board.opp.iRating, s.board.opp.iCountry);
			db.child("rooms").child(roomId).child("RoomInfo").setValue(roomInfo(myProfile(), opp));
		}
		// Set again, because a clear-room request may have emptied it.
		mSaveGame.strLastPlayRoomID = roomId;
		s.gameState = GameScreen.kGameStateActive;
		s.startOnlineGame(bIamWhite);
	}

	private void leaveGame() {
		if (roomId == null) return;
		// The listener is removed first, so this side's own Left write and any later changes no
		// longer reach the screen. Setting roomId to null then stops any further sends.
		game().removeEventListener(gameListener);
		game().child("Left").child(myColor()).setValue(true);
		roomId = null;
	}
}
