/*
 * Queues textured quads in a float array and sends them to OpenGL ES 1.x as plain triangles when
 * the batch is flushed. Each sprite takes six vertices, and each vertex takes four floats: x, y,
 * u, v. beginBatch flushes pending sprites only when the texture changes, so back-to-back batches
 * of one texture end up in a single draw call. Every draw method goes through draw, which turns
 * the quad's corners about x, y and appends them through vertex.
 */
package graphics;

import com.obvora.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects sprites of one texture and draws them as triangles in one call. A batch is drawn at
 * endBatch or flush, or when a batch of another texture begins; the texture stays bound after
 * endBatch, so sprites drawn after it still use it. An align of 0 centres a sprite on x, 1 puts
 * its left edge and 2 its right edge there.
 */
public class SpriteBatcher {
	/**
	 * Two triangles of three vertices, each vertex four floats, so 24 floats a sprite.
	 */
	private static final int FLOATS_PER_SPRITE = 6 * 4;
	private final GLGraphics glGraphics;
	private final float[] vertices;
	/**
	 * Counts floats written so far, not sprites; each sprite adds 24.
	 */
	private int count;
	/**
	 * Made at the first flush that has something to draw, then reused; GL reads the vertices from
	 * this direct buffer, not from the Java array.
	 */
	public FloatBuffer buffer;
	public Texture boundTexture;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		this.glGraphics = glGraphics;
		this.vertices = new float[maxSprites * FLOATS_PER_SPRITE];
	}

	public void beginBatch(Texture texture) {
		if (texture != boundTexture) {
			flush();
			boundTexture = texture;
		}
	}

	public void endBatch() {
		flush();
	}

	public void flush() {
		// With nothing queued or no texture to draw with, the pending floats are dropped and the
		// count is reset.
		if (count == 0 || boundTexture == null) {
			count = 0;
			return;
		}
		if (buffer == null) {
			buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		buffer.clear();
		buffer.put(vertices, 0, count);
		GL10 gl = glGraphics.getGL();
		boundTexture.bind();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// A stride of 16 bytes is one vertex of four floats; positions start at float 0 and
		// texture coordinates at float 2 of the same buffer.
		buffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, buffer);
		buffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, buffer);
		// count / 4 turns floats into vertices: one sprite's 24 floats give 6 vertices, two
		// triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count / 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		count = 0;
	}

	public void drawSprite(float x, float y, TextureRegion region) {
		draw(x, y, 1, 1, 0, 0, region);
	}

	public void drawSpriteScaled(float x, float y, float scaleX, float scaleY, TextureRegion region) {
		draw(x, y, scaleX, scaleY, 0, 0, region);
	}

	public void drawSpriteRotated(float x, float y, float angle, TextureRegion region) {
		draw(x, y, 1, 1, angle, 0, region);
	}

	public void drawSpriteScaledRotated(float x, float y, float scaleX, float scaleY, float angle, TextureRegion region) {
		draw(x, y, scaleX, scaleY, angle, 0, region);
	}

	public void drawSpriteAligned(float x, float y, float scaleX, float scaleY, int align, TextureRegion region) {
		draw(x, y, scaleX, scaleY, 0, align, region);
	}

	public void drawSpriteAlignedRotated(float x, float y, float scaleX, float scaleY, int align, float angle, TextureRegion region) {
		draw(x, y, scaleX, scaleY, angle, align, region);
	}

	public void drawSpriteAnchored(float x, float y, float scaleX, float scaleY, int anchor, TextureRegion region) {
		draw(x, y, scaleX, scaleY, 0, anchor, region);
	}

	private void draw(float x, float y, float scaleX, float scaleY, float angle, int align, TextureRegion region) {
		// the loading screen's first frames come before the sprites are loaded
		if (region == null) return;
		// A full array is drawn first, so the next 24 floats always fit.
		if (count + FLOATS_PER_SPRITE > vertices.length) flush();
		float w = region.width * scaleX;
		// h is half the height, so a quad is always centred vertically on y; align moves it only
		// sideways, e.g. width 40 with align 2 gives left -40 and right 0.
		float h = region.height * scaleY / 2;
		float left = align == 1 ? 0 : align == 2 ? -w : -w / 2;
		float right = left + w;
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		// The first triangle takes the left-top, right-top and right-bottom corners, and the
		// second takes right-bottom, left-bottom and left-top; the corners at -h get v1.
		vertex(x, y, left, -h, cos, sin, region.u1, region.v1);
		vertex(x, y, right, -h, cos, sin, region.u2, region.v1);
		vertex(x, y, right, h, cos, sin, region.u2, region.v2);
		vertex(x, y, right, h, cos, sin, region.u2, region.v2);
		vertex(x, y, left, h, cos, sin, region.u1, region.v2);
		vertex(x, y, left, -h, cos, sin, region.u1, region.v1);
	}

	private void vertex(float x, float y, float dx, float dy, float cos, float sin, float u, float v) {
		// Rotates the offset dx, dy by the angle, then moves it to x, y; at angle 0, cos is 1 and
		// sin is 0, which gives x + dx, y + dy.
		vertices[count++] = x + dx * cos - dy * sin;
		vertices[count++] = y + dx * sin + dy * cos;
		vertices[count++] = u;
		vertices[count++] = v;
	}
}
