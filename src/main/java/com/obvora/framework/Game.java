package com.obvora.framework;

import com.obvora.framework.impl.GLGraphics;

/**
 * A game hosts one screen and hands it the graphics it draws with.
 */
public interface Game {
	GLGraphics getGLGraphics();
}
