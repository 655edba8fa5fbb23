/*
 * Runs a shop of seven items listed in a framed, scrollable panel. Keys or taps select a row, and
 * buying deducts the item's price from PlayerData.money and grants the item. The state field
 * drives the flow: 0 browses, 1 blinks a result message, and 2 hands keys and painting to the
 * ShopPanel buyDialog, which opens only after a failed purchase. update does all scrolling,
 * merging drag deltas, fling slides, key-driven follow and bound clamps into offsetY, which both
 * paint and the touch hit test read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen extends Core.GameState
{

    private Image backgroundImage;
    private int selectedItem;
    private int originX;
    private Image exitImage;
    private Image[] itemImages;
    private Image[] barImages;
    private Image focusImage;
    private int panelWidth;
    private int panelHeight;
    private int offsetY;
    private int itemHeight;

    public ShopScreen()
    {
        backgroundImage = null;
        selectedItem = 0;
        itemHeight = 39;
        listWidth = 220;
        listHeight = 290;
        scrollSpeed = 8;
        buyDialog = new ShopPanel();
        messageTimer = 0;
        state = 0;
        message = "";
    }

	@Override
    public final void init()
    {
        try
        {
            // Images behind this check load once per instance; the item, bar and focus images
            // reload on every init.
            if(backgroundImage == null)
            {
                backgroundImage = Image.createImage("/f.png");
                exitImage = Image.createImage("/out.png");
                Image.createImage("/bt_cancel.png");
                Image.createImage("/bt_check.png");
                iconImage = Image.createImage("/icon1.png");
            }
            itemImages = new Image[7];
            for(int i = 0; i < 7; i++)
                itemImages[i] = Image.createImage((new StringBuffer()).append("/item-").append(i).append(".png").toString());

            barImages = new Image[5];
            for(int j = 0; j < 5; j++)
                barImages[j] = Image.createImage((new StringBuffer()).append("/bar-shop-").append(j + 1).append(".png").toString());

            focusImage = Image.createImage("/focus-shop.png");
            onSizeChanged();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        panelHeight = 0;
        panelWidth = 0;
        selectedItem = 0;
        itemHeight = 41;
        dialogWidth = 160;
        dialogHeight = 60;
        // dialogY is measured up from the bottom: a height of 320 gives 190, so the 60-pixel
        // dialog's top is at 130.
        dialogY = Core.GameEngine.height / 2 + dialogHeight / 2;
        dialogX = Core.GameEngine.width / 2 - dialogWidth / 2;
    }

	@Override
    public final void dispose()
    {
        backgroundImage = null;
        exitImage = null;
        buyDialog.iconImage = null;
        buyDialog.cancelImage = null;
        buyDialog.checkImage = null;
		// buyDialog is set to null afterwards, so any use of this screen after dispose will fail
		// until it is recreated.
		for(int i = 0; i < buyDialog.barImages.length; i++)
			buyDialog.barImages[i] = null;
        buyDialog = null;
    }

    private int framesSinceTouch;
    private int touchDownY;
    private int slideTimer;
    private boolean sliding;
    private boolean slideUp;

	@Override
    public final void pointerReleased(int area, int x, int y)
    {
        // A fling needs a release within 8 updates of the press, left of x 250, after more than 80
        // px of vertical travel. It then slides 8 px per update for 19 updates (150 counted down
        // by 8), about 152 px in all.
        if(framesSinceTouch >= 8 || x >= 250 || Math.abs(y - touchDownY) <= 80)
            return;
        sliding = true;
        slideTimer = 150;
        // When the finger moves down, slideUp is false and update increases offsetY, so the list
        // follows the finger.
        if(touchDownY < y)
            slideUp = false;
        else
            slideUp = true;
    }

    private int dragDelta;
    private int lastTouchY;

	@Override
    public final void pointerDragged(int x, int y)
    {
        if(x < 250)
        {
            // Each event overwrites dragDelta, and update adds it to offsetY once and then zeroes
            // it. Only the last delta before an update counts.
            dragDelta = y - lastTouchY;
            lastTouchY = y;
            // A jump above 30 pixels either way is dropped.
            if(Math.abs(dragDelta) > 30)
                dragDelta = 0;
        }
        System.out.println((new StringBuffer()).append("Drag ").append(dragDelta).toString());
        System.out.println((new StringBuffer()).append("touchDrag x ").append(x).append(" y ").append(y).toString());
    }

	@Override
    public final void pointerPressed(int id, int x, int y)
    {
        lastTouchY = y;
        touchDownY = y;
        framesSinceTouch = 0;
        sliding = false;
        System.out.println((new StringBuffer()).append("touchDown x ").append(x).append(" y ").append(y).toString());
        if(state != 0)
            return;
        // Taps outside the list rectangle select nothing: x must be 10 to 10 + listWidth, and y
        // must be height - listHeight - 20 to height - 20.
        if(x < 10 || x > 10 + listWidth || y < (Core.GameEngine.height - listHeight) - 20 || y > Core.GameEngine.height - 20)
            return;
        y -= offsetY;
        // Subtracting offsetY maps the tap into unscrolled list space. With height 320,
        // panelHeight 300, itemHeight 41 and offsetY 0, y 120 gives (120 - 20) / 41 = 2, the item
        // drawn from 102 to 143. Division truncates toward zero, so a tap just above the first
        // item still gives row 0.
        int row = (y - (Core.GameEngine.height - panelHeight)) / itemHeight;
        // tapping the already selected row buys it
        if(row == selectedItem)
        {
            keyPressed(18);
            return;
        }
        if(row < 7 && row >= 0)
            selectedItem = row;
    }

	@Override
    public final void start()
    {
        if(!Core.GameEngine.hasPointerEvents)
            return;
        Core.GameFlags.clearRegions();
        // Zone -10 sits bottom-left and maps to key 19, which closes the shop; zone -11 sits
        // bottom-right and maps to key 20.
        Core.GameFlags.addRegion(-10, 0, Core.GameEngine.height - 40, 40, 40);
        Core.GameFlags.addRegion(-11, Core.GameEngine.width - 40, Core.GameEngine.height - 40, 40, 40);
        dialogY = Core.GameEngine.height / 2 + dialogHeight / 2;
        dialogX = Core.GameEngine.width / 2 - dialogWidth / 2;
    }

	@Override
    public final void pointerTapped(int area, int x, int y)
    {
        if(state == 1)
            return;
        switch(area)
        {
        case -11:
            keyPressed(20);
            break;

        case -10:
            keyPressed(19);
            break;
        }
    }

    private int listWidth;
    private int listHeight;
    private int scrollSpeed;
    private ShopPanel buyDialog;
    private int messageTimer;
    private int state;
    private String message;
    private Image iconImage;
    public final void onSizeChanged()
    {
        // originX centres a 320-pixel-wide area, or is 0 on narrower screens: width 480 gives 80,
        // and width 240 gives 0.
        originX = Core.GameEngine.width / 2 - (320 <= Core.GameEngine.width ? 160 : Core.GameEngine.width / 2);
        // The list is at most 290 tall and keeps 20 px clear, so a height of 280 gives 260.
        if(Core.GameEngine.height - 20 < 290)
            listHeight = Core.GameEngine.height - 20;
        else
            listHeight = 290;
        dialogWidth = 160;
        dialogHeight = 60;
        dialogY = Core.GameEngine.height / 2 + dialogHeight / 2;
        dialogX = Core.GameEngine.width / 2 - dialogWidth / 2;
        // buyDialog must already exist here; the constructor creates it before init runs.
        buyDialog.relayout();
    }

	@Override
    public final void paint(Graphics g)
    {
        g.setClip(12, (Core.GameEngine.height - panelHeight) - 10, panelWidth - 15, panelHeight + 5);
        g.setColor(0);
        g.fillRect(20, (Core.GameEngine.height - panelHeight) - 3, panelWidth - 25, panelHeight - 7);
        g.drawImage(barImages[1], 10, (Core.GameEngine.height - 10) - panelHeight, 20);
        for(int i = 0; 92 + (i << 1) < listWidth; i++)
            g.drawImage(barImages[4], 56 + (i << 1), (Core.GameEngine.height - 10) - panelHeight, 20);

        g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(), barImages[1].getHeight(), 2, 10 + listWidth, (Core.GameEngine.height - 10) - panelHeight, 24);
        for(int j = 0; 23 + j * 28 < listHeight; j++)
        {
            g.drawImage(barImages[2], 10, ((Core.GameEngine.height - 10) - panelHeight + 9) + j * 28, 20);
            g.drawRegion(barImages[2], 0, 0, barImages[2].getWidth(), barImages[2].getHeight(), 2, 10 + listWidth, ((Core.GameEngine.height - 10) - panelHeight + 9) + j * 28, 24);
        }

        g.drawImage(barImages[0], 10, ((Core.GameEngine.height - 10) - panelHeight) + listHeight, 20);
        for(int k = 0; 92 + k * 6 < listWidth; k++)
            g.drawImage(barImages[3], 56 + k * 6, ((Core.GameEngine.height - 10) - panelHeight) + listHeight, 20);

        g.drawRegion(barImages[0], 0, 0, barImages[0].getWidth(), barImages[0].getHeight(), 2, 10 + listWidth, ((Core.GameEngine.height - 10) - panelHeight) + listHeight, 24);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setClip(12, (Core.GameEngine.height - panelHeight) - 2, panelWidth - 15, panelHeight - 12);
        g.setColor(0xffff99);
        // Rows are bottom-anchored (anchor 36) at panel top + (i + 1) * itemHeight + offsetY, so
        // row i starts i rows below the panel top. Price and name sit 30 px above a row's bottom,
        // and the Buy label sits 15 px above it.
        g.drawImage(focusImage, 55, (((Core.GameEngine.height - panelHeight) + (selectedItem + 1) * itemHeight) + offsetY) + 5, 36);
        for(int i = 0; i < 7; i++)
        {
            g.drawImage(itemImages[i], 30, ((Core.GameEngine.height - panelHeight) + (i + 1) * itemHeight) + offsetY, 36);
            g.setColor(0xffffcc);
            drawColoredText(g, "Buy", 67, (((Core.GameEngine.height - panelHeight) + (i + 1) * itemHeight) + offsetY) - 15, 0);
            g.setColor(0xffffff);
            drawText(g, (new StringBuffer()).append(Pickup.prices[i]).append("$").toString(), 65,(((Core.GameEngine.height - panelHeight) + (i + 1) * itemHeight) + offsetY) - 15 - 15, 0);
            drawText(g, Pickup.names[i], 110, (((Core.GameEngine.height - panelHeight) + (i + 1) * itemHeight) + offsetY) - 15 - 15, 0);
        }

        drawText(g, "Buy", 67, (((Core.GameEngine.height - panelHeight) + (selectedItem + 1) * itemHeight) + offsetY) - 15, 0);
        g.setClip(0, 0, Core.GameEngine.width, Core.GameEngine.height);
        g.drawImage(iconImage, 0, Core.GameEngine.height, 36);
        g.drawImage(exitImage, 0, Core.GameEngine.height, 36);
        // In state 1 the text shows while messageTimer % 10 is above 2. Counting down from 30, the
        // value 30 hides it, 29 to 23 show it and 22 to 20 hide it.
        if(state == 1)
        {
            paintDialog(g);
            // blink the message
            if(messageTimer % 10 > 2)
                drawText(g, message, Core.GameEngine.width / 2, Core.GameEngine.height / 2, 2);
        } else
        if(state == 2)
            buyDialog.paint(g);
    }
    static
    {
        // not referenced
        String itemNames[] = {
            "X2", "X3", "X4", "X5", "X10"
        };
    }
    private int dialogHeight;
    private int dialogWidth;
    private int dialogX;
    private int dialogY;
    /**
     * Draws the same four-piece frame as the list panel, here 160 by 60 at dialogX and height -
     * dialogY. Because 23 + 28 * i < 60, it has two side rows.
     */
    private void paintDialog(Graphics g)
    {
        g.setColor(0);
        g.fillRect(dialogX + 10, (Core.GameEngine.height - dialogY) + 7, dialogWidth - 15, dialogHeight + 10);
        g.drawImage(barImages[1], dialogX, Core.GameEngine.height - dialogY, 20);
        for(int i = 0; 92 + (i << 1) < dialogWidth; i++)
            g.drawImage(barImages[4], (dialogX + 46) + (i << 1), Core.GameEngine.height - dialogY, 20);

        g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(), barImages[1].getHeight(), 2, dialogX + dialogWidth, Core.GameEngine.height - dialogY, 24);
        int i;
        for(i = 0; 23 + i * 28 < dialogHeight; i++)
        {
            g.drawImage(barImages[2], dialogX, (Core.GameEngine.height - dialogY + 9) + i * 28, 20);
            g.drawRegion(barImages[2], 0, 0, barImages[2].getWidth(), barImages[2].getHeight(), 2, dialogX + dialogWidth, (Core.GameEngine.height - dialogY + 9) + i * 28, 24);
        }

        g.drawImage(barImages[0], dialogX, (Core.GameEngine.height - dialogY + 9) + i * 28, 20);
        for(int k = 0; 92 + k * 6 < dialogWidth; k++)
            g.drawImage(barImages[3], dialogX + 46 + k * 6, (Core.GameEngine.height - dialogY + 9) + i * 28, 20);

        g.drawRegion(barImages[0], 0, 0, barImages[0].getWidth(), barImages[0].getHeight(), 2, dialogX + dialogWidth, (Core.GameEngine.height - dialogY + 9) + i * 28, 24);
    }

	@Override
    public final void update()
    {
        // Panel size is re-derived every update, 10 px larger than the list; paint and the hit
        // test read these values.
        panelWidth = listWidth + 10;
        panelHeight = listHeight + 10;
        if(state == 1)
        {
            // showMessage sets 30, so state 1 lasts 31 updates. After that a failed buy resets the
            // dialog and enters state 2, and a successful buy returns to browsing.
            messageTimer--;
            if(messageTimer < 0)
            {
                state = 2;
                if(buyDialog.active)
                    buyDialog.reset();
                else
                    state = 0;
            }
        } else
        if(state == 2)
        {
            // Once the dialog reports finished, the shop returns to state 0, though tick still
            // runs on that update.
            if(buyDialog.finished)
                    state = 0;
            buyDialog.tick();
        }
        // keep the selected row visible
        if(!Core.GameEngine.hasPointerEvents)
            if((Core.GameEngine.height - panelHeight) + (selectedItem <= 0 ? selectedItem : selectedItem - 1) * itemHeight + offsetY < Core.GameEngine.height - panelHeight)
                offsetY += scrollSpeed;
            else
            if(((Core.GameEngine.height - panelHeight) + (selectedItem < 6 ? selectedItem + 2 : selectedItem + 1) * itemHeight + offsetY) + 5 > (Core.GameEngine.height - panelHeight) + listHeight - 50)
                offsetY -= scrollSpeed;
        if(framesSinceTouch < 20)
            framesSinceTouch++;
        offsetY += dragDelta;
        if(sliding)
        {
            if(slideUp)
                offsetY -= scrollSpeed;
            else
                offsetY += scrollSpeed;
            slideTimer -= scrollSpeed;
            if(slideTimer <= 0)
                sliding = false;
        }
        // Bounds are enforced 8 px per update rather than snapped. An offset above 4 is pulled
        // back and any slide cancelled. Otherwise the list scrolls up while the selected row's
        // bottom is past listHeight - 50; row 6 with itemHeight 41 and listHeight 290 keeps
        // scrolling until offsetY is -52 or less. An offset below -7 * itemHeight + 110, which is
        // -177, is pushed back.
        if(offsetY > 4)
        {
            offsetY -= scrollSpeed;
            sliding = false;
        } else
        if((selectedItem + 1) * itemHeight + offsetY + 5 > listHeight - 50)
            offsetY -= scrollSpeed;
        else
        if(offsetY < -7 * itemHeight + 110)
        {
            offsetY += scrollSpeed;
            sliding = false;
        }
        dragDelta = 0;
    }

	@Override
    public final void keyPressed(int key) {
	// Outside browsing, state 2 forwards every key to the dialog and state 1 drops keys.
	if (state != 0) {
	    if (state == 2)
		buyDialog.onKey(key);
	    return;
	}
	switch (key) {
		// Up and down wrap across the seven rows: 0 goes up to 6, and 6 goes down to 0.
		case 12:
		    selectedItem--;
		    if (selectedItem < 0)
			selectedItem = 6;
		    break;

		case 13:
		    selectedItem++;
		    if (selectedItem >= 7)
			selectedItem = 0;
		    break;

		case 19:
		    if (state == 0)
			close();
		    break;

		case 18:
		    if (state == 0) {
			// The price is Pickup.prices of the item; buying is refused when money falls short,
			// so money never go negative.
			if (PlayerData.money < Pickup.prices[selectedItem]) {
			    showMessage("Buying failed!");
			    // active tells update what to do after the message: true opens the dialog, and
			    // false returns straight to browsing.
			    buyDialog.active = true;
			} else {
			    showMessage("Buying success!");
			    PlayerData.money -= Pickup.prices[selectedItem];
			    // Items 4 to 6 raise lives or ammo directly, while items 0 to 3 go through
			    // usePowerUp with their index.
			    if (selectedItem == 4)
				PlayerData.lives++;
			    else if (selectedItem == 5)
				WeaponSystem.ammo[1] += 50;
			    else if (selectedItem == 6)
				WeaponSystem.ammo[2] += 5;
			    else
				PlayerData.instance.usePowerUp(selectedItem);
			    buyDialog.active = false;
			}
		    }
		    break;

		case 20:
		    return;
		}
	}

    private void showMessage(String text)
    {
        message = text;
        // For these 30 updates, taps and keys neither select nor buy, but dragging still scrolls
        // the list.
        messageTimer = 30;
        state = 1;
    }
}
