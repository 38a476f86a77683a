/*
 * A digit font whose glyphs are the white number sprites held by Assets.
 */
package graphics;

import com.obvora.drcheckers.Assets;

/** White digits. */
public class WhiteFont extends BitmapFont {
	public WhiteFont(SpriteBatcher batcher) {
		super(batcher);
	}

	@Override
	protected TextureRegion[] glyphs() {
		return Assets.sprNumWhite;
	}
}
