/*
 * Shows a credits screen that scrolls upward: init sets the scroll start and loads images, and
 * onSizeChanged wraps each credit body to the current width. paint stacks each title and its
 * wrapped lines downward from scrollY, then moves scrollY up one pixel per frame unless scrolling
 * is paused. update eases slideIn toward 150. Command 18 or touch area -1 toggles the pause, and
 * command 17 or 20 or touch area -11 returns to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;

public final class AboutScreen extends GameState {
	
	private Image backImage;
	private Image iconImage;
	private Image menuImage;
	
	/**
	 * Grows toward 150 in update, with steps that shrink as it gets closer.
	 */
	private int slideIn;
	/**
	 * Y of the first title. paint lays out every other line below it and decrements it each frame.
	 */
	private int scrollY;
	private boolean scrollStopped;
	private String[][] creditsText;
	/**
	 * Parallel to creditsText: row i holds the wrapped body lines of entry i.
	 */
	private String[][] wrappedLines;
	
	public AboutScreen() {
		backImage = null;
		// Replaced in init with the middle of the area, so this start value applies only before
		// init.
		scrollY = top + height - 30;
		scrollStopped = false;
		wrappedLines = null;
		slideIn = 0;
		// Each row is {title, body}. A body may contain '\n' line breaks, which wrapText receives
		// along with the text.
		creditsText = new String[][] {
				// title, text
				{"EGYPTIAN MUMMY", "Version" + GameEngine.instance.version},
				{"About", "Supplied:\nExample Supply\n\nTranslated and moded:\nExample Translations\n\nGraphics moded:\nExample Artists\n\nFREE NEW GAMES:\nfreegames.\nexample\n\nFounded in 2010 from a division of Example Group, Sample Games was born with the goal of providing gaming products and applications on mobile phones, Flash-based game, wap serve the entertainment needs of the Vietnamese people. With a constantly growing team of quality as well as quantity, Sample Games choose their own direction prior to the growing markets unit jump into the game, building game that is tied to cultural traditions, history society of Vietnam. So far, Sample Games has risen to become one of the game and provide top applications for the telecommunications company Example Telecom in Vietnam, Sample Mobile ...."},
				{"Controls", "Use arrow keys players left, right, up, down (button 4, 6, 8, 2) moves. Fire key (button 5). Choose guns (button 1,3). button 0 to the special weapon (storm button).Touchscreen available."},
				{"Programming", "Bao Example"},
				{"Graphics", "Khoa Example"},
				{"Tester", "Tien Example"},
				{"Created", "Sample Games"},
		};
	}
	
	public final void init() {
		// Scrolling starts with the first title halfway down the area.
		scrollY = top + (height >> 1);
		// An IOException is swallowed, so any image that failed to load, and every image after it,
		// stays null.
		try {
			backImage = Image.createImage("/back.png");
			menuImage = Image.createImage("/main-menu.png");
			Image.createImage("/luudiem.png");
			iconImage = Image.createImage("/icon1.png");
		} catch (IOException e) {
		}
		// Fills wrappedLines, which paint dereferences with no null check.
		onSizeChanged();
	}
	
	public final void onSizeChanged() {
		// Rewrapped for each relayout to fit width - 80, so a size change reflows the credits.
		wrappedLines = new String[creditsText.length][];
		for (int i = 0; i < wrappedLines.length; i++) {
			wrappedLines[i] = GameEngine.instance.mediumFont
					.wrapText(creditsText[i][1], width - 80);
		}
		
	}
	
	public final void dispose() {
		backImage = null;
		// Only the inner rows are cleared; onSizeChanged must run before the next paint.
		for (int i = 0; i < wrappedLines.length; i++) {
			wrappedLines[i] = null;
		}
		menuImage = null;
	}
	
	public final void start() {
		// A 50x50 touch area in the bottom-right corner. pointerPressed maps it to the back
		// action.
		GameFlags.addRegion(-11, GameEngine.width - 50, GameEngine.height - 50, 50, 50);
	}
	
	public final void keyPressed(int command) {
		switch (command) {
			case 18:
				scrollStopped = !scrollStopped;
				break;
			case 17:
			case 20:
				// The cast on the next line assumes that changeState((short) 1) has already made a
				// MainMenuScreen the current state.
				changeState((short) 1);
				((MainMenuScreen) GameEngine.instance.currentState).loadMenu();
				MainMenuScreen.state = 2;
				return;
		}
	}
	
	public final void pointerPressed(int area, int x, int y) {
		if (area == -1) {
			scrollStopped = !scrollStopped;
		} else if (area == -11) {
			// A touch on the corner region behaves exactly like command 17.
			keyPressed(17);
		}
	}
	
	public final void update() {
		if (slideIn < 150) {
			// Moves a quarter of the remaining distance, rounded up by the +4. From 0 the steps
			// are 38, 29, 21 and so on, down to steps of 1, so slideIn lands exactly on 150 and
			// never overshoots.
			slideIn += (150 - slideIn + 4) >> 2;
		}
	}
	
	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameEngine.width, GameEngine.height);
		g.drawImage(menuImage, GameEngine.width / 2, top, 17);
		int y = 0;
		// On short screens the clip moves down and shrinks. At height 240, y = 40, so the clip
		// starts 10 px below centre and is 125 px tall.
		if (GameEngine.height < 300)
			y = (320 - GameEngine.height) / 2;
		
		g.setClip(GameEngine.width / 2 - 100, GameEngine.height / 2 - 50 + y,
				200, 165 - y);
		int off = scrollY;
		for (int i = 0; i < creditsText.length; i++) {
			// Only lines inside the band from top+20 to top+height-40 are drawn, but off still
			// advances for hidden lines so the layout stays fixed.
			if (off > top + 20 && off < top + height - 40) {
				drawTitle(g, creditsText[i][0], left + (width >> 1), off, 2);
			}
			off += GameEngine.instance.bigFont.lineHeight + 10;
			for (int j = 0; j < wrappedLines[i].length; j++) {
				if (off > top + 20 && off < top + height - 40)
					drawText(g, wrappedLines[i][j], left + (width >> 1), off, 2);
				off += GameEngine.instance.mediumFont.lineHeight;
			}
			// Leaves one blank medium-font line between entries.
			off += GameEngine.instance.mediumFont.lineHeight;
		}
		if (!scrollStopped) {
			// off is now just past the last line. Once that point is above top+20, every entry has
			// scrolled out and the credits restart near the bottom.
			if (off < top + 20) {
				scrollY = top + height - 20;
			} else {
				scrollY--;
			}
		}
		
		drawFrame(g);
		// Anchor 40 is BOTTOM|RIGHT, so both images sit in the bottom-right corner and backImage
		// is drawn over the icon.
		g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
		
		g.drawImage(backImage, GameEngine.width, GameEngine.height, 40);
	}
	
}
