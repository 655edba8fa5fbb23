/*
 * Steps through a looped list of sprite poses, moving to the next pose whenever the current pose's
 * tick() returns true, and paints that pose. advance() runs once per game tick, reset() rewinds to
 * the first pose, and copy() gives an animation with its own poses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {

   private String name;
   public SpritePose[] frames;
   public int frameIndex;
   public SpritePose currentFrame;
   private int tick;
   private int mode;

   /**
    * The array is kept by reference, not copied, and it must hold at least one pose because
    * frames[0] is read here.
    */
   public Animation(String name, SpritePose[] frames) {
      this.name = name;
      this.frames = frames;
      this.frameIndex = 0;
      this.currentFrame = frames[this.frameIndex];
   }

   public final void reset() {
      this.frameIndex = 0;
      int index = this.frames.length;
      while(--index >= 0) {
         this.frames[index].elapsed = 0;
      }

      this.currentFrame = this.frames[this.frameIndex];
   }

   /**
    * Returns true only on the wrap from the last pose back to the first. With 3 poses the index
    * goes 0, 1, 2, 0, and only the third switch returns true.
    */
   public final boolean advance() {
      if(this.currentFrame.tick()) {
         ++this.frameIndex;
         if(this.frameIndex >= this.frames.length) {
            this.frameIndex = 0;
            this.currentFrame = this.frames[this.frameIndex];
            return true;
         }

         this.currentFrame = this.frames[this.frameIndex];
      }

      return false;
   }

   public final void drawFlipped(int x, int y, Graphics g) {
      this.currentFrame.paintFlipped(x, y, g);
   }

   public final void draw(int x, int y, Graphics g) {
      this.currentFrame.paint(x, y, g);
   }

   public final void drawTransformed(int x, int y, Graphics g) {
      this.currentFrame.paintTransformed(x, y, g);
   }

   /**
    * Each pose is copied so the new animation's elapsed counters advance apart from this one's.
    */
   public final Animation copy() {
      SpritePose[] copies = new SpritePose[this.frames.length];

      for(int i = 0; i < copies.length; ++i) {
         copies[i] = this.frames[i].copy();
      }

      Animation result = new Animation(this.name, copies);
      result.tick = this.tick;
      result.mode = this.mode;
      result.frameIndex = this.frameIndex;
      result.currentFrame = copies[0];
      return result;
   }
}
