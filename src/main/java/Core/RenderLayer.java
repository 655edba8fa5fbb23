package Core;

import javax.microedition.lcdui.Graphics;

/** Draws text in the look of its painter: a font and a colour. */
public final class RenderLayer {

	/** What a layer draws with. */
	public interface Painter {
		BitmapFont font();
		int color();
	}

	private final Painter painter;

	public RenderLayer(Painter painter) {
		this.painter = painter;
	}

	/** align: 1 right, 2 and 17 and Graphics.VCENTER centre, anything else left; y is the top. */
	public static int anchor(int align) {
		if (align == 1) return Graphics.TOP | Graphics.RIGHT;
		// Every result keeps TOP, so y is always the top edge, whatever vertical flags align
		// carries.
		if (align == 2 || align == 17 || align == Graphics.VCENTER) return Graphics.TOP | Graphics.HCENTER;
		return Graphics.TOP | Graphics.LEFT;
	}

	public void drawText(Graphics g, String s, int x, int y, int align) {
		g.setColor(painter.color());
		// The colour and the font stay set on g afterwards.
		painter.font().drawString(g, s, x, y, anchor(align));
	}
}
