package Core;

/** The look of ordinary screen text: medium font, white. */
public final class ScreenPainter implements RenderLayer.Painter {
	/**
	 * Fetched at every draw, so a replaced engine font applies.
	 */
	public BitmapFont font() {
		return GameEngine.instance.mediumFont;
	}

	public int color() {
		return 0xFFFFFF;
	}
}
