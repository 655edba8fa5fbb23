/*
 * Describes a rectangular region, given by offset and size, inside the image it takes from an
 * ImageHolder; the slice shares that image instead of loading its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageSlice {
	
	public Image image;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	
	public ImageSlice(String fileName, ImageHolder imageHolder,
			int offsetX, int offsetY, int width, int height) {
		this.image = imageHolder.image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height;
	}
}
