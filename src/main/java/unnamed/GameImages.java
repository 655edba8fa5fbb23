/*
 * Static holders for four images shared across screens; nothing here loads them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GameImages {
	public static Image logoImage;
	public static Image cancelImage;
	public static Image checkImage;
	public static Image iconImage;
}
