package Core;

import java.util.Vector;

/** Touch zones (id and rectangle) and the state of the current press. */
public final class GameFlags {

	public static boolean pressed;
	public static boolean paused;
	public static int startX, startY;
	public static int pressedArea = -1, releasedArea = -1;
	public static int pressDuration;

	/** Each zone is int[]{id, x, y, w, h}. */
	private static final Vector zones = new Vector();

	/** Adds a zone, replacing one with the same id. */
	public static void addRegion(int id, int x, int y, int w, int h) {
		// Walks backwards so removing an entry never skips the next one.
		for (int i = zones.size() - 1; i >= 0; i--) {
			if (((int[]) zones.elementAt(i))[0] == id) zones.removeElementAt(i);
		}
		zones.addElement(new int[] {id, x, y, w, h});
	}

	public static void clearRegions() {
		zones.removeAllElements();
	}

	/** Id of the last-added zone holding the point, or -1. */
	public static int hitTest(int x, int y) {
		for (int i = zones.size() - 1; i >= 0; i--) {
			int[] z = (int[]) zones.elementAt(i);
			// Right and bottom edges are exclusive: a zone at x 0 of width 40 holds x 0 to 39.
			if (x >= z[1] && y >= z[2] && x < z[1] + z[3] && y < z[2] + z[4]) return z[0];
		}
		return -1;
	}

	/**
	 * startX, startY, pressDuration and paused are left as they are.
	 */
	public static void reset() {
		clearRegions();
		pressed = false;
		pressedArea = -1;
		releasedArea = -1;
	}

	public static void dispose() {
		reset();
	}
}
