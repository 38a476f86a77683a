package graphics;

/**
 * Draws numbers with digit sprites from the UI texture, into the batch that is open. An align of
 * 0 centres the text on x, 1 starts it at x and 2 ends it there.
 */
public abstract class BitmapFont {
	private static final String GLYPHS = "0123456789-";
	private final SpriteBatcher batcher;

	protected BitmapFont(SpriteBatcher batcher) {
		this.batcher = batcher;
	}

	/** The sprites of "0123456789-", in that order. */
	protected abstract TextureRegion[] glyphs();

	public void drawText(float x, float y, String text, int align, float scale) {
		drawTextFlipped(x, y, text, align, scale, false);
	}

	/** Flipped text is turned upside down around x, y, for the player on the far side. */
	public void drawTextFlipped(float x, float y, String text, int align, float scale, boolean flipped) {
		TextureRegion[] glyphs = glyphs();
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			int g = GLYPHS.indexOf(text.charAt(i));
			if (g >= 0) width += glyphs[g].width * scale;
		}
		float pos = align == 1 ? 0 : align == 2 ? -width : -width / 2;
		for (int i = 0; i < text.length(); i++) {
			int g = GLYPHS.indexOf(text.charAt(i));
			if (g < 0) continue;
			float w = glyphs[g].width * scale;
			float cx = pos + w / 2;
			if (flipped) batcher.drawSpriteScaledRotated(x - cx, y, scale, scale, 180, glyphs[g]);
			else batcher.drawSpriteScaled(x + cx, y, scale, scale, glyphs[g]);
			pos += w;
		}
	}
}
