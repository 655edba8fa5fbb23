/*
 * A confirm dialog offering money. paint() draws the framed panel with the offer text and the
 * cancel and confirm icons. onKey() closes the dialog on key 19 and sends a purchase request on
 * key 20. showMessage() switches to a blinking message, and tick() ends the dialog when that
 * message's timer runs out; reset() brings back the offer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPanel {

   public boolean finished;
   /**
    * State 0 shows the offer, state 1 a timed message, and state 2 follows once that message ends.
    */
   private int state = 0;
   private int timer = 0;
   public boolean active;
   private String message;
   Image iconImage;
   Image cancelImage;
   Image checkImage;
   Image[] barImages;
   private int panelWidth;
   private int panelHeight;
   private int panelX;
   private int panelY;


   public ShopPanel() {
      try {
         this.active = false;
         this.cancelImage = Image.createImage("/bt_cancel.png");
         this.checkImage = Image.createImage("/bt_check.png");
         this.iconImage = Image.createImage("/icon1.png");
         this.barImages = new Image[5];

         for(int i = 0; i < 5; ++i) {
            this.barImages[i] = Image.createImage("/bar-shop-" + (i + 1) + ".png");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.panelWidth = 180;
      this.panelHeight = 60;
      // As in relayout(), panelY is measured up from the bottom, so the top drawn at height -
      // panelY centres the 60-pixel panel.
      this.panelY = Core.GameEngine.height / 2 + this.panelHeight / 2;
      this.panelX = Core.GameEngine.width / 2 - this.panelWidth / 2;
   }

   public final void tick() {
      // The post-decrement compares the old value, so starting from 30 the test passes on the 32nd
      // tick, when timer reads -1.
      if(this.state == 1 && this.timer-- < 0) {
         this.state = 2;
         this.finished = true;
      }

   }

   public final void relayout() {
      this.panelY = Core.GameEngine.height / 2 + this.panelHeight / 2;
      this.panelX = Core.GameEngine.width / 2 - this.panelWidth / 2;
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(this.panelX + 10, Core.GameEngine.height - this.panelY + 7, this.panelWidth - 15, this.panelHeight + 10);
      g.drawImage(this.barImages[1], this.panelX, Core.GameEngine.height - this.panelY, 20);

      for(int i = 0; 46 + (i << 1) + 46 < this.panelWidth; ++i) {
         g.drawImage(this.barImages[4], this.panelX + 46 + (i << 1), Core.GameEngine.height - this.panelY, 20);
      }

      g.drawRegion(this.barImages[1], 0, 0, this.barImages[1].getWidth(), this.barImages[1].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY, 24);

      int row;
      // A height of 60 fits rows 0 and 1 (23 and 51 are under 60), so the bottom edge sits 65
      // pixels below the top.
      for(row = 0; 23 + row * 28 < this.panelHeight; ++row) {
         g.drawImage(this.barImages[2], this.panelX, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);
         g.drawRegion(this.barImages[2], 0, 0, this.barImages[2].getWidth(), this.barImages[2].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY + 9 + row * 28, 24);
      }

      g.drawImage(this.barImages[0], this.panelX, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);

      for(int i = 0; 46 + i * 6 + 46 < this.panelWidth; ++i) {
         g.drawImage(this.barImages[3], this.panelX + 46 + i * 6, Core.GameEngine.height - this.panelY + 9 + row * 28, 20);
      }

      g.drawRegion(this.barImages[0], 0, 0, this.barImages[0].getWidth(), this.barImages[0].getHeight(), 2, this.panelX + this.panelWidth, Core.GameEngine.height - this.panelY + 9 + row * 28, 24);
      if(this.state == 0) {
         Core.GameEngine.instance.screenLayer.drawText(g, "You buy money FREE ", Core.GameEngine.width / 2, Core.GameEngine.height / 2 - 10, 2);
         Core.GameEngine.instance.screenLayer.drawText(g, LoadingScreen2.endGameList[0] + " BIG SMILEY " + LoadingScreen2.scoreLimit + "$?", Core.GameEngine.width / 2, Core.GameEngine.height / 2 + 15, 2);
      } else if(this.state == 1 && this.timer % 10 > 2) {
         Core.GameEngine.instance.screenLayer.drawText(g, this.message, Core.GameEngine.width / 2, Core.GameEngine.height / 2, 2);
      }

      // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the cancel and confirm icons to the
      // lower corners.
      g.drawImage(this.iconImage, 0, Core.GameEngine.height, 36);
      g.drawImage(this.cancelImage, 0, Core.GameEngine.height, 36);
      g.drawImage(this.iconImage, Core.GameEngine.width, Core.GameEngine.height, 40);
      g.drawImage(this.checkImage, Core.GameEngine.width, Core.GameEngine.height, 40);
   }

   public final void onKey(int key) {
      switch (key) {
         case 19:
            this.finished = true;
            return;
         case 20:
            // confirm: send the purchase request
            Core.SmsSender.send(ResultScreen.gameId + " KH " + ResultScreen.gameCode, LoadingScreen2.itemList[0], new MoneyBuySuccessListener(this), new MoneyBuyFailureListener(this));
            break;
         default:
            break;
      }

   }

   /**
    * Leaves message and timer unchanged; state 0 reads neither.
    */
   public final void reset() {
      this.state = 0;
      this.finished = false;
   }

   /**
    * Static and package-visible, so any code in the package that holds a panel can switch it to
    * message mode.
    */
   static void showMessage(ShopPanel panel, String text) {
      panel.message = text;
      panel.state = 1;
      panel.timer = 30;
   }

}
