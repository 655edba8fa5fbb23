package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cut from a sprite sheet, with a draw offset and the direction its pixels face.
 */
public class SpriteFrame {


    public SpriteFrame(ImageSlice clip, int offX, int offY, int format) {

        this.offsetX = offX;
        this.offsetY = offY;
        this.flipMode = format;
        this.image = clip.image;
        this.width = clip.width;
        this.height = clip.height;
        this.srcX = clip.offsetX;
        this.srcY = clip.offsetY;
    }


    public final void draw(int x, int y, int movX, int movY, int format, Graphics g) {

        int offX = 0;
        int offY = 0;

        // Format 1 mirrors about x: the offset is negated and the width subtracted so the frame
        // lands on the other side. Any other format leaves the position at 0,0.
        switch (format) {
            case 1:
                offX = x + -this.offsetX + movX + -this.width;
                offY = y + this.offsetY + movY;
                break;

            case 0:
                offX = x + this.offsetX + movX;
                offY = y + this.offsetY + movY;
                break;


        }

        // mirror when the frame's own flip differs from the requested one
        switch (this.flipMode ^ format) {
            case 1:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 2, offX, offY, 20);
                break;
            case 0:
                g.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, 0, offX, offY, 20);
                break;
        }
    }

    /**
     * Strictly less than range. Squares are in int and overflow for gaps past about 46000 px.
     */
    public static boolean isWithinRange(int x1, int y1, int x2, int y2, int range) {
        double dist;

        if ((dist = Math.sqrt((double) ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)))) < (double) range) {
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
