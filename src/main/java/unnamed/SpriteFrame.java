package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cut from a sprite sheet, with a draw offset and the direction its pixels face.
 */
public class SpriteFrame {


    public SpriteFrame(ImageSlice clip, int offX, int offY, int flipMode) {

        this.offsetX = offX;
        this.offsetY = offY;
        this.flipMode = flipMode;
        this.image = clip.image;
        this.width = clip.width;
        this.height = clip.height;
        this.srcX = clip.offsetX;
        this.srcY = clip.offsetY;
    }


    public final void draw(int x, int y, int dx, int dy, int transform, Graphics g) {

        int drawX = 0;
        int drawY = 0;

        // Transform 1 mirrors about x: the offset is negated and the width subtracted so the frame
        // lands on the other side. Any other transform leaves the position at 0,0.
        switch (transform) {
            case 1:
                drawX = x + -this.offsetX + dx + -this.width;
                drawY = y + this.offsetY + dy;
                break;

            case 0:
                drawX = x + this.offsetX + dx;
                drawY = y + this.offsetY + dy;
                break;


        }

        // mirror when the frame's own flip differs from the requested one
        switch (this.flipMode ^ transform) {
            case 1:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 2, drawX, drawY, 20);
                break;
            case 0:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 0, drawX, drawY, 20);
                break;
        }
    }

    /**
     * Strictly less than range. Squares are in int and overflow for gaps past about 46000 px.
     */
    public static boolean isWithinRange(int x1, int y1, int x2, int y2, int range) {
        if (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) < range) {
            return true;
        } else {
            return false;
        }
    }


    public SpriteFrame() {
    }

    public Image image;
    public int srcX;
    public int srcY;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int flipMode;

}
