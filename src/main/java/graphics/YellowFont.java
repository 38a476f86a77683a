/*
 * A digit font whose glyphs are the yellow number sprites held by Assets.
 */
package graphics;

import com.obvora.drcheckers.Assets;

/** Yellow digits. */
public class YellowFont extends BitmapFont {
	public YellowFont(SpriteBatcher batcher) {
		super(batcher);
	}

	@Override
	protected TextureRegion[] glyphs() {
		return Assets.sprNumYellow;
	}
}
