package com.obvora.framework.impl;

import com.obvora.framework.Game;

/**
 * One screen of a game: the host calls update and present once a frame, pause and resume with
 * the activity, and dispose at the end.
 */
public abstract class Screen {
	protected final GLGame glGame;
	protected final GLGraphics glGraphics;

	public Screen(Game game) {
		glGame = (GLGame) game;
		glGraphics = game.getGLGraphics();
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
