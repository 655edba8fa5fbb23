/*
 * Shows a wrapped text message in a framed box on the owning menu screen. show() stores the text,
 * sets visibleTimer to 50 and calls layout() to size and place the box. paint() draws the box
 * while visibleTimer is nonzero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MessageBox {

   public int visibleTimer;
   private int boxX;
   private int boxY;
   private int boxWidth;
   private int boxHeight;
   private String text;
   private String[] lines;
   private final MenuScreen owner;


   MessageBox(MenuScreen owner) {
      this.owner = owner;
      this.visibleTimer = 0;
   }

   public final void show(String text) {
      this.text = text;
      this.visibleTimer = 50;
      this.layout();
   }

   public final void paint(Graphics g) {

      if(this.visibleTimer != 0 && this.lines != null) {
         g.setClip(owner.left, owner.top, owner.width, owner.height);
         MenuScreen.drawFrame(owner, g, owner.messageBox.boxX, owner.messageBox.boxY, owner.messageBox.boxWidth, owner.messageBox.boxHeight, MenuScreen.frameColor(this.owner), 18, 16, 11, 9, 20, 70, 16, 20, true);

         for(int i = 0; i < this.lines.length; ++i) {
            MenuScreen.drawText(owner, g, this.lines[i], Core.GameEngine.width >> 1, owner.messageBox.boxY + 13 + i * 18, 2, 13056);
         }

      }
   }

   public final void layout() {
      if(this.visibleTimer != 0 && this.text != null && this.text.length() != 0) {
         this.boxWidth = owner.width - 50;
         this.lines = Core.GameEngine.instance.mediumFont.wrapText(this.text, this.boxWidth - 10);
         // Each line takes 18 pixels, plus 20 for padding, so three lines give a 74-pixel box. The
         // box is centred horizontally and its bottom sits 70 pixels above height minus owner.top.
         this.boxHeight = this.lines.length * 18 + 20;
         this.boxX = Core.GameEngine.width - this.boxWidth >> 1;
         this.boxY = Core.GameEngine.height - owner.top - this.boxHeight - 70;
      }

   }
}
