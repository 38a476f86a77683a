/*
 * Builds every sprite by cutting each texture into 64-texel cells, 16 to a row, counted left to
 * right and then down. The sprites, sounds, music and leaderboard rows are kept in static fields
 * that the rest of the game reads. load must run before any sprite is drawn, and
 * GameActivity.mSaveGame must already exist, since its music flag decides whether the music
 * starts. After the GL context is made again, reload uploads the same four textures, and the
 * TextureRegion objects built here are kept as they are.
 */
package com.obvora.drcheckers;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.obvora.drcheckers.tool.PlayerRecord;
import com.obvora.framework.Music;
import com.obvora.framework.Sound;
import com.obvora.framework.impl.GLGame;

import graphics.Texture;
import graphics.TextureRegion;

import java.io.IOException;

/**
 * Textures, sprites, sounds and the loaded leaderboard. Each texture is a grid of 64-texel cells,
 * one cell a sprite; a sprite's size on screen is given where it is made.
 */
public class Assets {
	public static Texture texUI, texBoard, texLogo, world;
	public static final TextureRegion[] sprUI = new TextureRegion[81];
	public static final TextureRegion[] sprBoard = new TextureRegion[10];
	public static final TextureRegion[] sprStone = new TextureRegion[22];
	public static final TextureRegion[] sprAppIcons = new TextureRegion[25];
	public static final TextureRegion[] g_sprWorld = new TextureRegion[237];
	public static final TextureRegion[] sprEmoticon = new TextureRegion[9];
	public static final TextureRegion[] sprNumWhite = new TextureRegion[11];
	public static final TextureRegion[] sprNumYellow = new TextureRegion[11];
	public static TextureRegion sprCoverUI, sprBlack, sprWhite, sprPopup, sprLoadingWhite, sprSUD, sprSmallSUD;

	public static Sound soundClick, soundFlip, soundTick, soundAlarm, soundFanfare, soundLose;
	public static Music music;

	public static final PlayerRecord[] gpLeaderboards = new PlayerRecord[100];
	public static PlayerRecord gpMyRank;

	private static SoundPool soundPool;

	/**
	 * Cell index 81 is column 1, row 5, so its region starts at texel (65, 321). The 62-texel
	 * region leaves a 1-texel border of each cell unused. width and height are the size on screen
	 * and have nothing to do with the 62 texels.
	 */
	private static TextureRegion cell(Texture texture, int index, float width, float height) {
		TextureRegion region = new TextureRegion(texture, (index % 16) * 64 + 1, (index / 16) * 64 + 1, 62, 62);
		region.width = width;
		region.height = height;
		return region;
	}

	public static void load(GLGame game) {
		texUI = new Texture(game, "ui.png");
		// Each of the 81 UI cells first gets a 60 by 60 default. The table below then replaces the
		// sprites that draw at other sizes, so it has to come after this loop.
		for (int i = 0; i < sprUI.length; i++) sprUI[i] = cell(texUI, i, 60, 60);
		// Each row is {cell index, width, height}: {9, 480, 110} makes cell 9 draw 480 wide and
		// 110 high. Indexes missing from the table keep 60 by 60.
		float[][] sizes = {{0, 380, 4}, {1, 392, 40}, {2, 392, 2}, {3, 392, 40}, {4, 300, 100}, {5, 300, 100},
				{7, 392, 20}, {8, 1, 12}, {9, 480, 110}, {12, 60, 8}, {16, 90, 120}, {17, 90, 120},
				{26, 70, 70}, {30, 392, 68}, {31, 392, 68}, {33, 90, 30}, {34, 260, 60}, {39, 70, 70},
				{46, 50, 100}, {47, 120, 50}, {53, 380, 4}, {55, 120, 60}, {58, 140, 92}, {59, 120, 50},
				{72, 120, 160}, {73, 60, 60}};
		for (float[] s : sizes) sprUI[(int) s[0]] = cell(texUI, (int) s[0], s[1], s[2]);
		// Cells 81 to 83 come right after the 81 sprUI cells, and the number sprites start at cell
		// 84.
		sprCoverUI = cell(texUI, 81, 480, 100);
		sprBlack = cell(texUI, 82, 2, 2);
		sprWhite = cell(texUI, 83, 2, 2);
		for (int i = 0; i < 11; i++) {
			// Each of the 11 number sprites is a 32 by 48 window inside its cell, 16 texels in
			// from the left and 8 down. For i = 0 the white one starts at (272, 328) in cell 84.
			// The yellow set has the same layout in cells 95 to 105.
			sprNumWhite[i] = new TextureRegion(texUI, ((84 + i) % 16) * 64 + 16, ((84 + i) / 16) * 64 + 8, 32, 48);
			sprNumYellow[i] = new TextureRegion(texUI, ((95 + i) % 16) * 64 + 16, ((95 + i) / 16) * 64 + 8, 32, 48);
		}

		texBoard = new Texture(game, "board.png");
		sprBoard[0] = cell(texBoard, 0, 640, 640);
		sprBoard[1] = cell(texBoard, 1, 320, 400);
		sprBoard[2] = cell(texBoard, 2, 320, 110);
		sprBoard[3] = cell(texBoard, 3, 16, 16);
		sprBoard[4] = cell(texBoard, 4, 40, 40);
		sprBoard[5] = cell(texBoard, 5, 16, 16);
		sprBoard[6] = cell(texBoard, 6, 40, 40);
		sprBoard[7] = cell(texBoard, 7, 80, 80);
		sprBoard[8] = cell(texBoard, 8, 80, 80);
		sprBoard[9] = cell(texBoard, 9, 90, 90);
		// Stones follow the 10 board sprites, in cells 10 to 31.
		for (int i = 0; i < sprStone.length; i++) sprStone[i] = cell(texBoard, 10 + i, 72, 72);

		texLogo = new Texture(game, "logo.png");
		sprLoadingWhite = cell(texLogo, 0, 2, 2);
		sprSUD = cell(texLogo, 1, 400, 400);
		sprSmallSUD = cell(texLogo, 2, 200, 200);
		// App icons take cells 3 to 27, after the three loading and logo sprites.
		for (int i = 0; i < sprAppIcons.length; i++) sprAppIcons[i] = cell(texLogo, 3 + i, 120, 120);

		world = new Texture(game, "world.png");
		// Cells 0 to 236 are world tiles, 237 to 245 the nine emoticons, and 246 the popup.
		for (int i = 0; i < g_sprWorld.length; i++) g_sprWorld[i] = cell(world, i, 48, 32);
		for (int i = 0; i < sprEmoticon.length; i++) sprEmoticon[i] = cell(world, 237 + i, 64, 64);
		sprPopup = cell(world, 246, 300, 60);

		// The pool, sounds and music are made only on the first call. A later load rebuilds the
		// textures and sprites but leaves these alone, so no sound is loaded twice and the music
		// is not restarted.
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME).build()).build();
			soundClick = loadSound(game, "click.wav");
			soundFlip = loadSound(game, "flip.wav");
			soundTick = loadSound(game, "tick.wav");
			soundAlarm = loadSound(game, "alarm.wav");
			soundFanfare = loadSound(game, "fanfare.wav");
			soundLose = loadSound(game, "lose.wav");
			// A missing file ends load with an unchecked exception, the same as a missing sound.
			try (AssetFileDescriptor descriptor = game.getAssets().openFd("music.wav")) {
				music = new Music(descriptor);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load music", e);
			}
			// Music starts here only when the saved flag allows it; onResume starts it again after
			// a pause.
			if (!GameActivity.mSaveGame.musicDisabled) music.play();
		}
	}

	/** Uploads the textures again, into a new GL context. */
	public static void reload() {
		texUI.reload();
		texBoard.reload();
		texLogo.reload();
		world.reload();
	}

	private static Sound loadSound(GLGame game, String fileName) {
		try (AssetFileDescriptor descriptor = game.getAssets().openFd(fileName)) {
			// load returns the pool's id for the sound, loaded at priority 1, and Sound keeps that
			// id with the pool to play it.
			return new Sound(soundPool, soundPool.load(descriptor, 1));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
		}
	}

	/** Plays a sound unless the sound is switched off. */
	public static void playSound(Sound sound) {
		// The flag is read on every call, so switching sound off affects the very next sound.
		if (!GameActivity.mSaveGame.soundDisabled) sound.play(1);
	}
}
