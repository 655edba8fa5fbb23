package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text font. The bitmap font files are not shipped, so it draws with the device font; large picks
 * the large size.
 */
public final class BitmapFont {

	public boolean large;
	public int lineHeight;
	public int height;

	/**
	 * height and lineHeight are measured once here, while large is still false; setting large
	 * later does not update them.
	 */
	public BitmapFont(String resPath) {
		height = font().getHeight();
		lineHeight = height + 2;
	}

	public Font font() {
		return Font.getFont(Font.FACE_SYSTEM, large ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
				large ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
	}

	public int stringWidth(String s) {
		return font().stringWidth(s);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(font());
		g.drawString(s, x, y, anchor);
	}

	/** Splits text into lines no wider than maxWidth, breaking at spaces and at '\n'. */
	public String[] wrapText(String text, int maxWidth) {
		Font f = font();
		Vector lines = new Vector();
		int start = 0;
		// Uses <= so a trailing '\n' adds a final empty line: "a\n" gives {"a", ""}, and "" gives
		// {""}.
		while (start <= text.length()) {
			int nl = text.indexOf('\n', start);
			String para = text.substring(start, nl < 0 ? text.length() : nl);
			StringBuffer line = new StringBuffer();
			int i = 0;
			while (i < para.length()) {
				int sp = para.indexOf(' ', i);
				String word = para.substring(i, sp < 0 ? para.length() : sp);
				String next = line.length() == 0 ? word : line + " " + word;
				// A word is never split, so a single word wider than maxWidth still gets a line of
				// its own that overflows.
				if (line.length() > 0 && f.stringWidth(next) > maxWidth) {
					lines.addElement(line.toString());
					line = new StringBuffer(word);
				} else {
					line = new StringBuffer(next);
				}
				i = sp < 0 ? para.length() : sp + 1;
			}
			lines.addElement(line.toString());
			if (nl < 0) break;
			start = nl + 1;
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}
}
