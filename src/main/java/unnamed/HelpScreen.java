/*
 * Shows a how-to-play panel. init() picks the instruction text by whether the device has pointer
 * input, loads the frame images and registers two 40-pixel touch regions in the bottom corners.
 * paint() draws a black panel framed by tiled bar images, then a title, the lines and a confirm
 * icon. A tap on region -11 or key 20 shows the level controls again and closes the screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Core.GameState {

   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;
   private Image iconImage;
   private Image checkImage;
   private Image[] barImages;
   private String[] lines;


   public final void start() {
      Core.GameFlags.clearRegions();
      // Region -11 is the bottom-right 40x40 square, where paint() draws the check icon; -10 is
      // the same square at the bottom left.
      Core.GameFlags.addRegion(-11, Core.GameEngine.width - 40, Core.GameEngine.height - 40, 40, 40);
      Core.GameFlags.addRegion(-10, 0, Core.GameEngine.height - 40, 40, 40);
   }

   public final void init() {
      this.panelWidth = 240;
      this.panelHeight = 190;
      // panelY is measured up from the bottom, because paint() uses height - panelY as the top
      // edge, which centres the panel. At height 320 the top is 320 - 255 = 65.
      this.panelY = Core.GameEngine.height / 2 + this.panelHeight / 2;
      this.panelX = Core.GameEngine.width / 2 - this.panelWidth / 2;
      if(!Core.GameEngine.hasPointerEvents) {
         this.lines = new String[]{"Get the arrow keys to move.", "Press 5 button and shoot.", "Press 0 button choose special weapon.", "Press 1 or 3 button choose weapons.", "Unlock new characters.", "Collect more money."};
      } else {
         this.lines = new String[]{"Move in levels", "and kill the mummys.", "Click on the gun in the corner", "and change your guns.", "Unlock new characters.", "Collect more money."};
      }

      try {
         this.iconImage = Image.createImage("/icon1.png");
         this.checkImage = Image.createImage("/bt_check.png");
         this.barImages = new Image[5];

         for(int i = 0; i < 5; ++i) {
            this.barImages[i] = Image.createImage("/bar-shop-" + (i + 1) + ".png");
         }

         this.onSizeChanged();
         // start() sits inside the try, so if any image fails to load, the touch regions are not
         // registered.
         this.start();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void update() {}

   public final void onSizeChanged() {}

   public final void keyEvent(int code, int value) {}

   public final void pointerPressed(int area, int x, int y) {}

   public final void pointerDragged(int x, int y, int id) {}

   public final void onGesture(int startX, int startY, int endX, int endY, int deltaX, int deltaY) {}

   public final void pointerTapped(int buttonId, int x, int y) {
      if(buttonId == -11) {
         this.keyPressed(20);
      }

   }

   public final void dispose() {}

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(this.panelX + 10, Core.GameEngine.height - this.panelY + 7, this.panelWidth - 15, this.panelHeight - 6);
      if(this.barImages[1] != null) {
         g.drawImage(this.barImages[1], this.panelX, Core.GameEngine.height - this.panelY, 20);
      }

      // The top edge is tiled 2 pixels at a time between 46-pixel margins, so a width of 240 gives
      // 74 tiles.
      for(int i = 0; 46 + (i << 1) + 46 < this.panelWidth; ++i) {
         if(this.barImages[4] != null) {
            g.drawImage(this.barImages[4], this.panelX + 46 + (i << 1), Core.GameEngine.height - this.panelY, 20);
         }
      }

      if(this.barImages[1] != null) {
         // Transform 2 is Sprite.TRANS_MIRROR and anchor 24 is TOP|RIGHT. The right corner is
         // therefore the left corner mirrored, ending at the panel's right edge.
         g.drawRegion(this.barImages[1], 0, 0, this.barImages[1].getWidth(), this.barImages[1].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY, 24);
      }

      int row;
      // Side pieces repeat every 28 pixels while 23 + row*28 stays under the height. A height of
      // 190 gives rows 0 to 5 and leaves row at 6, so the bottom edge sits 177 pixels below the
      // top.
      for(row = 0; 23 + row * 28 < this.panelHeight; ++row) {
         if(this.barImages[2] != null) {
            g.drawImage(this.barImages[2], this.panelX, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);
         }

         if(this.barImages[2] != null) {
            g.drawRegion(this.barImages[2], 0, 0, this.barImages[2].getWidth(), this.barImages[2].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY + 9 + row * 28, 24);
         }
      }

      if(this.barImages[0] != null) {
         g.drawImage(this.barImages[0], this.panelX, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);
      }

      // The bottom edge uses 6-pixel tiles, which gives 25 tiles for a width of 240.
      for(int i = 0; 46 + i * 6 + 46 < this.panelWidth; ++i) {
         if(this.barImages[3] != null) {
            g.drawImage(this.barImages[3], this.panelX + 46 + i * 6, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);
         }
      }

      if(this.barImages[0] != null) {
         g.drawRegion(this.barImages[0], 0, 0, this.barImages[0].getWidth(), this.barImages[0].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY + 9 + row * 28, 24);
      }

      drawTitle(g, "How to play", Core.GameEngine.width / 2, Core.GameEngine.height / 2 - this.panelHeight / 2 + 10, 2);
      g.setColor(16777215);
      // The small plain system font fits the instruction lines in 20-pixel rows.
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

      for(int i = 0; i < this.lines.length; ++i) {
         drawText(g, this.lines[i], this.panelX + 20, Core.GameEngine.height / 2 - this.panelHeight / 2 + 50 + i * 20, 0);
      }

      // Anchor 40 is BOTTOM|RIGHT, which pins the icon and the check mark to the screen's
      // lower-right corner.
      g.drawImage(this.iconImage, Core.GameEngine.width, Core.GameEngine.height, 40);
      g.drawImage(this.checkImage, Core.GameEngine.width, Core.GameEngine.height, 40);
   }

   public final void keyPressed(int key) {
      switch (key) {
         // This is also the key sent by a tap on region -11.
         case 20:
            LevelScreen.controlsHidden = false;
            this.close();
         default:
      }
   }
}
