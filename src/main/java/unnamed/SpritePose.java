/*
 * One pose of an animation: a shared array of SpriteFrame parts drawn together with an extra
 * offset and a transform code from 0 to 7, plus a counter for how many ticks it lasts. paint() and
 * paintFlipped() hand each part to SpriteFrame.draw. paintTransformed() places the parts itself
 * and maps the combined flip to a MIDP drawRegion transform. copy() gives a separate counter over
 * the same parts array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpritePose {
    private SpriteFrame[] parts;
    private int partCount;
    private int transform;
    private int offsetX;
    private int offsetY;
    public int elapsed;
    public int duration;

    public SpritePose(SpriteDef def, int duration, int offsetX, int offsetY, int transform) {
        this.elapsed = 0;
        this.duration = duration;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.transform = transform;
        this.parts = def.parts;
        this.partCount = this.parts.length;
    }

    /**
     * Returns true once elapsed passes duration and restarts the count, so duration 2 reports true
     * on every third call.
     */
    public final boolean tick() {
        if (++this.elapsed > this.duration) {
            this.elapsed = 0;
            return true;
        } else {
            return false;
        }
    }

    public final void paint(int x, int y, Graphics g) {
        for(int i = 0; i < this.partCount; ++i) {
            this.parts[i].draw(x, y, this.offsetX, this.offsetY, this.transform, g);
        }

    }

    public final void paintTransformed(int x, int y, Graphics g) {
        for(int i = 0; i < this.partCount; ++i) {
            SpriteFrame frame = this.parts[i];
            int dx = this.offsetX;
            int dy = this.offsetY;
            int drawX = 0;
            int drawY = 0;
            // Codes 0 to 3 keep the axes and mirror x, y or both around the anchor; codes 4 to 7
            // swap the part's x and y offsets. Case 1 example: x 100, offsetX 10, width 30 and no
            // pose offset give drawX 60, so the part spans 60 to 90, the mirror of 110 to 140.
            switch(this.transform) {
                case 0:
                    drawX = x + frame.offsetX + dx;
                    drawY = y + frame.offsetY + dy;
                    break;
                case 1:
                    drawX = x - frame.offsetX + dx - frame.width;
                    drawY = y + frame.offsetY + dy;
                    break;
                case 2:
                    drawX = x + frame.offsetX + dx;
                    drawY = y - frame.offsetY + dy - frame.height;
                    break;
                case 3:
                    drawX = x - frame.offsetX + dx - frame.width;
                    drawY = y - frame.offsetY + dy - frame.height;
                    break;
                case 4:
                    drawX = x - frame.offsetY + dx - frame.height;
                    drawY = y + frame.offsetX + dy;
                    break;
                case 5:
                    drawX = x - frame.offsetY + dx - frame.height;
                    drawY = y - frame.offsetX - frame.width + dy;
                    break;
                case 6:
                    drawX = x + frame.offsetY + dx;
                    drawY = y + frame.offsetX + dy;
                    break;
                case 7:
                    drawX = x + frame.offsetY + dx;
                    drawY = y - frame.offsetX + dy - frame.width;
            }

            // XOR combines the part's own flip with the pose's, so two mirrors cancel. Bit 1 maps
            // to Sprite.TRANS_MIRROR (2) and bit 2 to TRANS_MIRROR_ROT180 (1), a vertical flip;
            // codes 4 to 7 map to the rotation constants. Anchor 20 is TOP | LEFT.
            switch(frame.flipMode ^ this.transform) {
                case 0:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 0, drawX, drawY, 20);
                    break;
                case 1:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 2, drawX, drawY, 20);
                    break;
                case 2:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 1, drawX, drawY, 20);
                    break;
                case 3:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 3, drawX, drawY, 20);
                    break;
                case 4:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 5, drawX, drawY, 20);
                    break;
                case 5:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 7, drawX, drawY, 20);
                    break;
                case 6:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 4, drawX, drawY, 20);
                    break;
                case 7:
                    g.drawRegion(frame.image, frame.srcX, frame.srcY, frame.width, frame.height, 6, drawX, drawY, 20);
            }
        }

    }

    public final void paintFlipped(int x, int y, Graphics g) {
        // XOR 1 toggles the horizontal mirror bit, and the pose offset is negated to mirror it
        // too.
        int flipped = this.transform ^ 1;

        for(int i = 0; i < this.partCount; ++i) {
            this.parts[i].draw(x, y, -this.offsetX, this.offsetY, flipped, g);
        }

    }

    /**
     * Used by copy(), which sets every other field.
     */
    public SpritePose() {
        this.elapsed = 0;
    }

    /**
     * The copy keeps elapsed, so it continues from the same point in the count.
     */
    public final SpritePose copy() {
        SpritePose pose = new SpritePose();
        pose.transform = this.transform;
        pose.parts = this.parts;
        pose.offsetX = this.offsetX;
        pose.offsetY = this.offsetY;
        pose.elapsed = this.elapsed;
        pose.duration = this.duration;
        pose.partCount = this.partCount;
        return pose;
    }
}
