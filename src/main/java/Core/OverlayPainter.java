package Core;

/** The look of titles: large font, yellow. */
public final class OverlayPainter implements RenderLayer.Painter {
	/**
	 * Fetched at every draw, so a replaced engine font applies.
	 */
	public BitmapFont font() {
		return GameEngine.instance.bigFont;
	}

	public int color() {
		return 0xFFCC00;
	}
}
