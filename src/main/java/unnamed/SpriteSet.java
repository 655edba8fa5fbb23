package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A set of animations read from a .sprite resource (also called SpriteSheet and AnimatedSprite).
 *
 * File format, big-endian as read by DataInputStream; every count is followed by its entries:
 * <pre>
 * u8  images  { UTF file }                      ImageHolder(i, file, 0), which loads "/" + file
 * u16 slices  { u8 image; s16 x, y, w, h }      ImageSlice: the region x,y,w,h of that image
 * u16 defs    { u8 parts; { u16 slice; s16 offX, offY; u8 flip } }   SpriteFrame[] -> SpriteDef
 * u16 anims   { u8 poses (>= 1); { u16 def; u8 duration; s16 offX, offY; u8 transform } }
 *                                               SpritePose[] -> Animation
 * </pre>
 * flip and transform are the 0..7 codes SpritePose maps to Sprite.TRANS_*; a pose lasts duration
 * + 1 ticks.
 */
public class SpriteSet {

    public Animation[] animations;

    /**
     * On a missing or broken file the error is printed and animations stays null.
     */
    public void load(String path) {
        InputStream stream = getClass().getResourceAsStream(path);
        if (stream == null) {
            System.out.println("Sprite not found: " + path);
            return;
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            // The sections must come in this order, since each one indexes into the one before it.
            ImageHolder[] images = new ImageHolder[in.readUnsignedByte()];
            for (int i = 0; i < images.length; i++) {
                images[i] = new ImageHolder(i, in.readUTF(), 0);
            }

            ImageSlice[] slices = new ImageSlice[in.readUnsignedShort()];
            for (int i = 0; i < slices.length; i++) {
                ImageHolder image = images[in.readUnsignedByte()];
                // Java evaluates arguments left to right, so the four reads take x, y, w, h in
                // file order.
                slices[i] = new ImageSlice(null, image, in.readShort(), in.readShort(), in.readShort(), in.readShort());
            }

            SpriteDef[] defs = new SpriteDef[in.readUnsignedShort()];
            for (int i = 0; i < defs.length; i++) {
                SpriteFrame[] parts = new SpriteFrame[in.readUnsignedByte()];
                for (int j = 0; j < parts.length; j++) {
                    ImageSlice slice = slices[in.readUnsignedShort()];
                    // Same left-to-right order: slice, offX, offY, then flip.
                    parts[j] = new SpriteFrame(slice, in.readShort(), in.readShort(), in.readUnsignedByte());
                }
                defs[i] = new SpriteDef(null, parts);
            }

            Animation[] result = new Animation[in.readUnsignedShort()];
            for (int i = 0; i < result.length; i++) {
                SpritePose[] poses = new SpritePose[in.readUnsignedByte()];
                for (int j = 0; j < poses.length; j++) {
                    SpriteDef def = defs[in.readUnsignedShort()];
                    // duration is read between the def index and the offsets, as laid out in the
                    // file.
                    int duration = in.readUnsignedByte();
                    poses[j] = new SpritePose(def, duration, in.readShort(), in.readShort(), in.readUnsignedByte());
                }
                result[i] = new Animation(null, poses);
            }
            // Set only once the whole file has been read, so a truncated file leaves animations as
            // it was.
            animations = result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and an error while closing is ignored.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
