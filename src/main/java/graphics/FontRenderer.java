package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.obvora.framework.impl.GLGame;

/**
 * Draws text in the machine's default typeface (thin: its light face) from a glyph atlas of the
 * printable ASCII characters, drawn once into a texture; other characters show as '?'. Sizes are
 * in GUI units; scale (GUI units per pixel) sets the atlas resolution. An align of 0 centres the
 * text on x, 1 starts it at x and 2 ends it there; y is the middle of the line.
 */
public class FontRenderer {
	private static final int FIRST = 32, LAST = 126, COLUMNS = 16;
	private static final float DEFAULT_SIZE = 27;
	private final GLGame glGame;
	private final SpriteBatcher batcher;
	private final float pixelSize;
	private final boolean thin;
	private boolean bold;
	private final Atlas[] atlases = new Atlas[2];

	private class Atlas {
		Texture texture;
		final TextureRegion[] glyphs = new TextureRegion[LAST - FIRST + 1];
		final float[] advance = new float[LAST - FIRST + 1];
		float cellHeight;

		Atlas(boolean boldFace) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(thin ? Typeface.create("sans-serif-light", Typeface.NORMAL)
					: boldFace ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			paint.setTextSize(pixelSize);
			paint.setColor(Color.WHITE);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			int cellW = (int) Math.ceil(pixelSize * 1.2f) + 2;
			int cellH = (int) Math.ceil(metrics.descent - metrics.ascent) + 2;
			int rows = (glyphs.length + COLUMNS - 1) / COLUMNS;
			// power-of-two sides, which every OpenGL ES 1.0 device can take
			Bitmap bitmap = Bitmap.createBitmap(Integer.highestOneBit(cellW * COLUMNS - 1) << 1,
					Integer.highestOneBit(cellH * rows - 1) << 1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			char[] c = new char[1];
			for (int i = 0; i < glyphs.length; i++) {
				c[0] = (char) (FIRST + i);
				advance[i] = Math.min(paint.measureText(c, 0, 1), cellW - 2);
				canvas.drawText(c, 0, 1, (i % COLUMNS) * cellW + 1, (i / COLUMNS) * cellH + 1 - metrics.ascent, paint);
			}
			texture = new Texture(glGame, bitmap);
			cellHeight = cellH;
			for (int i = 0; i < glyphs.length; i++) {
				glyphs[i] = new TextureRegion(texture, (i % COLUMNS) * cellW + 1, (i / COLUMNS) * cellH,
						Math.max(advance[i], 1), cellH);
			}
		}
	}

	public FontRenderer(GLGame glGame, SpriteBatcher batcher, float scale) {
		this(glGame, batcher, scale, false);
	}

	public FontRenderer(GLGame glGame, SpriteBatcher batcher, float scale, boolean thin) {
		this.glGame = glGame;
		this.batcher = batcher;
		this.thin = thin;
		// Glyphs are drawn at about the pixel size that 32 GUI units take on this screen.
		this.pixelSize = Math.max(12, Math.min(96, 32 / scale));
	}

	private Atlas atlas() {
		int i = bold && !thin ? 1 : 0;
		if (atlases[i] == null) atlases[i] = new Atlas(i == 1);
		return atlases[i];
	}

	private static int glyphIndex(char c) {
		return (c < FIRST || c > LAST) ? '?' - FIRST : c - FIRST;
	}

	/** The width of text drawn at size. */
	private float getWidth(String text, float size) {
		Atlas a = atlas();
		float w = 0;
		for (int i = 0; i < text.length(); i++) w += a.advance[glyphIndex(text.charAt(i))];
		return w * size / pixelSize;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void drawText(float x, float y, String text, int align, float size) {
		drawTextRotated(x, y, text, align, size, 0);
	}

	public void drawCentered(float x, float y, String text) {
		drawTextRotated(x, y, text, 0, DEFAULT_SIZE, 0);
	}

	/** Draws text no wider than maxWidth, made smaller where it would be wider. */
	public void drawTextFit(float x, float y, String text, int align, float size, float maxWidth) {
		float width = getWidth(text, size);
		if (width > maxWidth && maxWidth > 0) size *= maxWidth / width;
		drawTextRotated(x, y, text, align, size, 0);
	}

	/** Draws text turned by angle degrees around x, y. */
	public void drawTextRotated(float x, float y, String text, int align, float size, float angle) {
		if (text == null || text.isEmpty()) return;
		Atlas a = atlas();
		float scale = size / pixelSize;
		float width = getWidth(text, size);
		float pos = align == 1 ? 0 : align == 2 ? -width : -width / 2;
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		batcher.beginBatch(a.texture);
		for (int i = 0; i < text.length(); i++) {
			int g = glyphIndex(text.charAt(i));
			float w = a.advance[g] * scale;
			float cx = pos + w / 2;
			batcher.drawSpriteScaledRotated(x + cx * cos, y + cx * sin, scale, scale, angle, a.glyphs[g]);
			pos += w;
		}
		batcher.endBatch();
	}

	/** Lets go of the atlases, whose textures go with the GL context; they are made again when next drawn. */
	public void release() {
		for (int i = 0; i < atlases.length; i++) atlases[i] = null;
	}

	/** The atlases are made again, in the new GL context, when next drawn. */
	public void reload() {
		release();
	}
}
