/*
 * Plays an asset through one looping MediaPlayer that the constructor prepares synchronously, so
 * play starts sound at once; play and pause do nothing when the player is already in that state.
 */
package com.obvora.framework;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Looping background music from an asset.
 */
public class Music {
	private final MediaPlayer mediaPlayer = new MediaPlayer();

	public Music(AssetFileDescriptor descriptor) throws IOException {
		mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		mediaPlayer.setLooping(true);
		mediaPlayer.prepare();
	}

	public void play() {
		if (!mediaPlayer.isPlaying()) mediaPlayer.start();
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) mediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
}
