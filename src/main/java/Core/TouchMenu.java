package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bar of up to three icon buttons for touch screens, at the bottom of the screen unless placed;
 * the left icon runs the first action, the right icon the second.
 */
public final class TouchMenu {

	/** Height of a bar without icons, the same as the soft-key touch zones. */
	private static final int MIN_HEIGHT = 40;

	private boolean visible;
	private int initX = -1, initY = -1;

	private final Image[] icons = new Image[3];
	private final ScrollListener[] actions = new ScrollListener[3];

	private int barX, barY, barWidth, barHeight = MIN_HEIGHT;
	private int layoutX = -1, layoutY = -1, layoutSize;
	private byte layoutAlign = 2;

	/** Last point seen by drag since the last release. */
	private int lastX, lastY;
	private boolean hasPoint;

	/** x, y: position of the bar, -1 for automatic. */
	public void init(int x, int y, boolean visible) {
		initX = x;
		initY = y;
		this.visible = visible;
		// Until setLayout, the bar spans the full screen width.
		layout(x, y, -1, GameEngine.width, (byte) 2);
	}

	/** Icons of the left, middle and right buttons; null leaves a button out. */
	public void setIcons(Image left, Image middle, Image right) {
		icons[0] = left;
		icons[1] = middle;
		icons[2] = right;
		int h = MIN_HEIGHT;
		for (int i = 0; i < 3; i++) {
			// The bar is 4 px taller than the tallest icon on each side: a 48 px icon gives 56,
			// but never less than 40.
			if (icons[i] != null && icons[i].getHeight() + 8 > h) {
				h = icons[i].getHeight() + 8;
			}
		}
		barHeight = h;
		// Laid out again because a bar at the bottom moves up when it grows.
		layout(layoutX, layoutY, -1, layoutSize, layoutAlign);
	}

	public void setActions(ScrollListener left, ScrollListener right) {
		actions[0] = left;
		// The middle button has no action, so a release over it does nothing.
		actions[2] = right;
	}

	/**
	 * x, y: position, -1 for automatic (bottom of the screen, placed by align); w: -1 at the only
	 * call, the width comes from size; size: bar width, at most the screen width; align: 0 left,
	 * 1 right, 2 centre.
	 */
	public void setLayout(int x, int y, int w, int size, byte align) {
		// -1 falls back to the position given to init; w is passed on but not read by layout.
		layout(x != -1 ? x : initX, y != -1 ? y : initY, w, size, align);
	}

	private void layout(int x, int y, int w, int size, byte align) {
		layoutX = x;
		layoutY = y;
		layoutSize = size;
		layoutAlign = align;
		barWidth = size > GameEngine.width ? GameEngine.width : size;
		if (x != -1) {
			barX = x;
		} else if (align == 2) {
			barX = (GameEngine.width - barWidth) / 2;
		} else if (align == 1) {
			barX = GameEngine.width - barWidth;
		} else {
			barX = 0;
		}
		// An automatic bar sits flush on the bottom edge.
		barY = y != -1 ? y : GameEngine.height - barHeight;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getHeight() {
		return barHeight;
	}

	public void drag(int x, int y) {
		lastX = x;
		lastY = y;
		hasPoint = true;
	}

	/**
	 * Runs the action of the button under the last dragged point, or under the press point
	 * (GameFlags.startX/startY) when the finger did not move.
	 */
	public void release() {
		int x = hasPoint ? lastX : GameFlags.startX;
		int y = hasPoint ? lastY : GameFlags.startY;
		// Cleared before the action runs, so the next release without a drag uses the press point.
		hasPoint = false;
		int i = buttonAt(x, y);
		if (i >= 0 && actions[i] != null) {
			actions[i].execute();
		}
	}

	/** Index of the shown button holding the point, or -1. */
	private int buttonAt(int x, int y) {
		if (!visible || x < barX || y < barY || x >= barX + barWidth || y >= barY + barHeight) {
			return -1;
		}
		// Splits the bar into thirds: width 240 and offset 100 gives 100 * 3 / 240 = 1, the
		// middle; the result is always 0 to 2.
		int i = (x - barX) * 3 / barWidth;
		return icons[i] != null ? i : -1;
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		g.setColor(0x202020);
		g.fillRect(barX, barY, barWidth, barHeight);
		g.setColor(0x808080);
		g.drawRect(barX, barY, barWidth - 1, barHeight - 1);
		// Highlights the button under the finger while dragging.
		int pressed = hasPoint ? buttonAt(lastX, lastY) : -1;
		int slot = barWidth / 3;
		for (int i = 0; i < 3; i++) {
			if (icons[i] == null) {
				continue;
			}
			int cx = barX + slot * i + slot / 2;
			int cy = barY + barHeight / 2;
			if (i == pressed) {
				g.setColor(0x606060);
				g.fillRect(barX + slot * i + 1, barY + 1, slot - 2, barHeight - 2);
			}
			g.drawImage(icons[i], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
