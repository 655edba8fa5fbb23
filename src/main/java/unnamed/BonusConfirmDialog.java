package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;

public final class BonusConfirmDialog extends GameState {
	
	private Image checkImage;
	private Image cancelImage;
	private Image iconImage;
	
	private int panelWidth;
	private int panelHeight;
	private int panelX;
	private int panelY;
	private Image[] barImages;
	
	public final void start() {
		// Touch areas are set up only when altRendering is on; otherwise the dialog has none.
		if (!GameEngine.altRendering) {
			return;
		}
		GameFlags.clearRegions();
		GameFlags.addRegion(-11, GameEngine.width - 20, GameEngine.height - 20, 20, 20);
		GameFlags.addRegion(-10, 0, GameEngine.height - 20, 20, 20);
	}
	
	public final void init() {
		try {
			checkImage = Image.createImage("/bt_check.png");
			cancelImage = Image.createImage("/bt_cancel.png");
			iconImage = Image.createImage("/icon1.png");
			// barImages is not released in unload, so the images stay loaded after close.
			barImages = new Image[5];
			for (int i = 0; i < 5; i++) {
				barImages[i] = Image
						.createImage("/bar-shop-" + (i + 1) + ".png");
			}
		} catch (Exception e) {}
		panelWidth = 200;
		panelHeight = 70;
		// panelY is used as a distance from the bottom: it is drawn at height - panelY, so the top
		// edge sits 35 px above the centre.
		panelY = GameEngine.height / 2 + panelHeight / 2;
		panelX = GameEngine.width / 2 - panelWidth / 2;
	}
	
	public final void dispose() {
		cancelImage = null;
		checkImage = null;
		iconImage = null;
	}
	
	public final void onSizeChanged() {
		panelY = GameEngine.height / 2 + panelHeight / 2;
		panelX = GameEngine.width / 2 - panelWidth / 2;
	}
	
	public final void onKeyEvent(int keyCode, int type) {
	}
	
	public final void pointerPressed(int area, int x, int y) {
	}
	
	public final void pointerDragged(int area, int x, int y) {
	}
	
	public final void onGesture(int area, int x1, int y1, int x2, int y2,
			int extra) {
	}
	
	public final void pointerReleased(int area, int x, int y) {
		// -11: check button (bottom right), -10: cancel button (bottom left)
		switch (area) {
			case -11:
				// Check accepts (command 20, enter bonus) and cancel declines (command 19).
				keyPressed(20);
				break;
			case -10:
				keyPressed(19);
				break;
		}
	}
	
	public final void update() {
	}
	
	public final void paint(Graphics g) {
		g.setColor(0xcc0000);
		Graphics panelGraphics = g;
		BonusConfirmDialog dialog = this;
		panelGraphics.setColor(0);
		panelGraphics.fillRect(dialog.panelX + 10, GameEngine.height - dialog.panelY + 7,
				dialog.panelWidth - 15, dialog.panelHeight);
		panelGraphics.drawImage(dialog.barImages[1], dialog.panelX, GameEngine.height
				- dialog.panelY, 20);
		// Tiles the top edge after the 46 px left cap: with width 200 the loop runs while 92+2x <
		// 200, 54 tiles.
		for (int x = 0; 92 + (x << 1) < dialog.panelWidth; ++x) {
			panelGraphics.drawImage(dialog.barImages[4], dialog.panelX + 46 + (x << 1),
					GameEngine.height - dialog.panelY, 20);
		}
		panelGraphics.drawRegion(dialog.barImages[1], 0, 0,
				dialog.barImages[1].getWidth(), dialog.barImages[1].getHeight(), 2,
				dialog.panelX + dialog.panelWidth, GameEngine.height
						- dialog.panelY, 24);
		int y;
		// Rows 28 px apart: with height 70, y takes 0 and 1, and the loop leaves y = 2 for the
		// bottom strip below.
		for (y = 0; 23 + y * 28 < dialog.panelHeight; ++y) {
			panelGraphics.drawImage(dialog.barImages[2], dialog.panelX, GameEngine.height
					- dialog.panelY + 9 + y * 28, 20);
			panelGraphics.drawRegion(dialog.barImages[2], 0, 0,
					dialog.barImages[2].getWidth(), dialog.barImages[2]
							.getHeight(), 2, dialog.panelX + dialog.panelWidth,
					GameEngine.height - dialog.panelY + 9 + y * 28, 24);
		}
		panelGraphics.drawImage(dialog.barImages[0], dialog.panelX, GameEngine.height
				- dialog.panelY + 9 + y * 28, 20);
		for (int x = 0; 92 + x * 6 < dialog.panelWidth; ++x) {
			panelGraphics.drawImage(dialog.barImages[3], dialog.panelX + 46 + x * 6,
					GameEngine.height - dialog.panelY + 9 + y * 28, 20);
		}
		panelGraphics.drawRegion(dialog.barImages[0], 0, 0,
				dialog.barImages[0].getWidth(), dialog.barImages[0].getHeight(),
				2, dialog.panelX + dialog.panelWidth, GameEngine.height
						- dialog.panelY + 9 + y * 28, 24);
		g.setColor(0xffffff);
		g.drawString("You want to go", GameEngine.width / 2,
				GameEngine.height / 2 - 5, 65);
		g.drawString("the bonus stage?", GameEngine.width / 2,
				GameEngine.height / 2 + 10, 65);
		// Anchor 36 is bottom-left and 40 bottom-right; each button is drawn over its icon
		// background.
		g.drawImage(iconImage, 0, GameEngine.height, 36);
		g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
		g.drawImage(cancelImage, 0, GameEngine.height, 36);
		g.drawImage(checkImage, GameEngine.width, GameEngine.height, 40);
	}
	
	public final void keyPressed(int command) {
		switch (command) {
			case 19:
				// Declining clears the bonus flag and goes straight to the exit gate (state 1);
				// accepting goes to bonus setup (state 4).
				LevelScreen.bossDisabled = false;
				LevelScreen.screenState = 1;
				close();
				break;
			case 20:
				LevelScreen.bossDisabled = true;
				LevelScreen.screenState = 4;
				close();
				break;
		}
	}
}
