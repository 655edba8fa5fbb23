/*
 * Asks the player whether to enter the bonus stage, using a panel assembled from five bar-shop
 * tiles, two text lines and check/cancel icons in the bottom corners. Accepting (command 20 or
 * releasing touch area -11) sets LevelScreen.inBonusStage and screenState 4, which
 * LevelFlow.update turns into the bonus-stage setup. Declining (command 19 or area -10) clears the
 * flag and sets screenState 1, so the normal level exit continues. Either choice closes the
 * dialog.
 */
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
	
	/**
	 * The panel is fixed at 200x70. panelY is measured up from the screen bottom, so the top edge
	 * is drawn at GameEngine.height - panelY.
	 */
	private int panelWidth;
	private int panelHeight;
	private int panelX;
	private int panelY;
	private Image[] barImages;
	
	public final void start() {
		// Touch areas are set up only when hasPointerEvents is on; otherwise the dialog has none.
		if (!GameEngine.hasPointerEvents) {
			return;
		}
		GameFlags.clearRegions();
		// 20x20 corner areas: -11 bottom-right (check) and -10 bottom-left (cancel). Only
		// pointerReleased acts on them.
		GameFlags.addRegion(-11, GameEngine.width - 20, GameEngine.height - 20, 20, 20);
		GameFlags.addRegion(-10, 0, GameEngine.height - 20, 20, 20);
	}
	
	public final void init() {
		try {
			checkImage = Image.createImage("/bt_check.png");
			cancelImage = Image.createImage("/bt_cancel.png");
			iconImage = Image.createImage("/icon1.png");
			// barImages is not released in dispose, so the images stay loaded after close.
			barImages = new Image[5];
			for (int i = 0; i < 5; i++) {
				barImages[i] = Image
						.createImage("/bar-shop-" + (i + 1) + ".png");
			}
		} catch (Exception e) {}
		panelWidth = 200;
		panelHeight = 70;
		// With a screen height of 320, panelY = 160 + 35 = 195, which puts the panel top at y =
		// 125, half a panel above centre.
		panelY = GameEngine.height / 2 + panelHeight / 2;
		panelX = GameEngine.width / 2 - panelWidth / 2;
	}
	
	public final void dispose() {
		cancelImage = null;
		checkImage = null;
		iconImage = null;
	}
	
	/**
	 * Recomputes only the centring; the size stays 200x70.
	 */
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
		g.setColor(0);
		// Dark backing fill, inset 10 px from the left edge and 7 px below the top bar.
		g.fillRect(panelX + 10, GameEngine.height - panelY + 7,
				panelWidth - 15, panelHeight);
		// Anchor 20 is TOP|LEFT: the top-left corner tile.
		g.drawImage(barImages[1], panelX, GameEngine.height
				- panelY, 20);
		// Tiles the top edge after the 46 px left cap: with width 200 the loop runs while 92+2i <
		// 200, 54 tiles.
		for (int i = 0; 92 + (i << 1) < panelWidth; ++i) {
			g.drawImage(barImages[4], panelX + 46 + (i << 1),
					GameEngine.height - panelY, 20);
		}
		// Transform 2 mirrors the same corner tile horizontally. Anchor 24 (TOP|RIGHT) makes it
		// end at the panel's right edge.
		g.drawRegion(barImages[1], 0, 0,
				barImages[1].getWidth(), barImages[1].getHeight(), 2,
				panelX + panelWidth, GameEngine.height
						- panelY, 24);
		int row;
		// Rows 28 px apart: with height 70, row takes 0 and 1, and the loop leaves row = 2 for the
		// bottom strip below.
		for (row = 0; 23 + row * 28 < panelHeight; ++row) {
			g.drawImage(barImages[2], panelX, GameEngine.height
					- panelY + 9 + row * 28, 20);
			g.drawRegion(barImages[2], 0, 0,
					barImages[2].getWidth(), barImages[2]
							.getHeight(), 2, panelX + panelWidth,
					GameEngine.height - panelY + 9 + row * 28, 24);
		}
		// The bottom strip sits at 9 + row*28 below the top, which is 65 px for the default row of
		// 2.
		g.drawImage(barImages[0], panelX, GameEngine.height
				- panelY + 9 + row * 28, 20);
		// Tiles the bottom edge every 6 px: 92 + 6i < 200 holds for i = 0 to 17, giving 18 tiles.
		for (int i = 0; 92 + i * 6 < panelWidth; ++i) {
			g.drawImage(barImages[3], panelX + 46 + i * 6,
					GameEngine.height - panelY + 9 + row * 28, 20);
		}
		g.drawRegion(barImages[0], 0, 0,
				barImages[0].getWidth(), barImages[0].getHeight(),
				2, panelX + panelWidth, GameEngine.height
						- panelY + 9 + row * 28, 24);
		g.setColor(0xffffff);
		// Anchor 65 is BASELINE|HCENTER, so both lines are centred on the screen's vertical
		// midline.
		g.drawString("You want to go", GameEngine.width / 2,
				GameEngine.height / 2 - 5, 65);
		g.drawString("the bonus stage?", GameEngine.width / 2,
				GameEngine.height / 2 + 10, 65);
		// Anchor 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) put an icon under each button so that it
		// backs the touch corners.
		g.drawImage(iconImage, 0, GameEngine.height, 36);
		g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
		g.drawImage(cancelImage, 0, GameEngine.height, 36);
		g.drawImage(checkImage, GameEngine.width, GameEngine.height, 40);
	}
	
	public final void keyPressed(int command) {
		switch (command) {
			case 19:
				// Declining returns to the normal exit-waiting state of LevelFlow.
				LevelScreen.inBonusStage = false;
				LevelScreen.screenState = 1;
				close();
				break;
			case 20:
				// Accepting hands off to LevelFlow state 4, which builds the bonus stage for the
				// current level.
				LevelScreen.inBonusStage = true;
				LevelScreen.screenState = 4;
				close();
				break;
		}
	}
}
