package graphics;

import com.obvora.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GUI view: 800 units high, as wide as the aspect ratio gives, the origin at the centre of
 * the screen and y growing downwards, as the touches are mapped.
 */
public class GuiCamera {
	public static final float HEIGHT = 800;
	private final GLGraphics glGraphics;
	public float width;

	public GuiCamera(GLGraphics glGraphics) {
		this.glGraphics = glGraphics;
		resize();
	}

	public void resize() {
		width = glGraphics.getHeight() > 0 ? glGraphics.getWidth() * HEIGHT / glGraphics.getHeight() : HEIGHT;
		if (glGraphics.getGL() != null) setViewportAndMatrices();
	}

	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-width / 2, width / 2, HEIGHT / 2, -HEIGHT / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
}
