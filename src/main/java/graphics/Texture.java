/*
 * Decodes an asset image, or takes a bitmap drawn in code, copies its pixels into a direct buffer
 * and uploads them as a GL texture with linear filtering. The upload runs in the constructor and
 * again in reload, each time under a newly generated texture name, so reload can rebuild the
 * texture in a new GL context. bind makes it the current texture for drawing.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvora.framework.impl.GLGame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * An RGBA texture from an image in the assets, or from a bitmap drawn by the program.
 */
public class Texture {
	private final GLGame glGame;
	private final String fileName;
	/**
	 * Kept only for a bitmap texture, so reload can upload it again; an asset texture decodes its
	 * file each time.
	 */
	private Bitmap bitmap;
	public int textureId;
	public int width;
	public int height;

	public Texture(GLGame glGame, String fileName) {
		this.glGame = glGame;
		this.fileName = fileName;
		load();
	}

	public Texture(GLGame glGame, Bitmap bitmap) {
		this.glGame = glGame;
		this.fileName = null;
		this.bitmap = bitmap;
		load();
	}

	private void load() {
		Bitmap image = bitmap;
		if (fileName != null) {
			try (InputStream in = glGame.getAssets().open(fileName)) {
				image = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
			}
		}
		width = image.getWidth();
		height = image.getHeight();
		// Android bitmaps hold premultiplied alpha, which is what GameScreen's blend function expects.
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		image.copyPixelsToBuffer(pixels);
		pixels.position(0);
		// Only decoded asset bitmaps are recycled; a bitmap passed in must stay usable for the
		// next reload.
		if (fileName != null) image.recycle();

		GL10 gl = glGame.getGLGraphics().getGL();
		int[] ids = new int[1];
		// A new name on every load, so textureId changes with each reload.
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}

	public void reload() {
		load();
	}

	public void bind() {
		glGame.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
