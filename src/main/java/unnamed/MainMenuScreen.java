/*
 * Runs the front menu as a state machine. The states are a splash that asks about sound, a timed
 * intro, the main list, and a submenu for sound, the score screen and going back. keyPressed moves
 * between states and picks actions: 12 and 13 move the focus, 18 selects, and 19 and 20 answer the
 * splash. update drives the intro timing and layout. paint draws the current state and also
 * applies drag, fling and keep-in-view scrolling each frame. Entering one list loads its images
 * and releases the other list's images, while focusImage is reloaded by whichever list opens.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;
import Core.SoundManager;

public final class MainMenuScreen extends GameState {
	private static final int STATE_SPLASH = 0;
	private static final int STATE_INTRO = 1;
	private static final int STATE_MENU = 2;
	private static final int STATE_SUBMENU = 3;
	/**
	 * Static, so the current state outlives this instance. The splash advances to the intro with
	 * state++.
	 */
	public static int state = STATE_SPLASH;

	private Image imgCancel = null;
	private Image imgCheck = null;

	private Image[] splashTiles;
	private Image softKeyBackground;
	private int slideSpeed;
	private int slideX;
	private int slidePageIndex;
	private int slideProgress;
	/**
	 * The intro first raises slideProgress past 70 in steps of slideSpeed. It then counts
	 * slideWaitTicks down, raising slidePageIndex up to 3 before switching to the main list.
	 */
	private int slideWaitTicks;
	private boolean slidePauseDone;

	private static int menuIndex = 0;
	/**
	 * When gameStart is false, loadMenu replaces this with a five-key list that lacks m_gamekhac.
	 */
	private String[] mainMenuKeys = { "m_choitiep", "m_choi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat" };
	private Image[] mainMenuImages = new Image[mainMenuKeys.length];
	private Image focusImage;
	// number of entries shown in the current list
	private int itemCount = 0;
	// leading entries skipped when there is nothing to continue
	private int hiddenItems = 0;
	/**
	 * Staggered reveal: entry i is drawn only once enterAni reaches 10 × i. loadMenu and
	 * loadSubMenu reset it to 0.
	 */
	private int enterAni = 0;
	/**
	 * Row height used only for the lower scroll bound: 24 in the main list and 27 in the submenu.
	 */
	private int scrollRowHeight;
	private int scrollY;

	private int menuY;
	private int menuHeight;
	private String[] subMenuKeys = { "m_amthanh", "m_diemcao", "m_backmenu" };
	private Image[] subMenuImages = new Image[subMenuKeys.length];
	private Image imgOn = null;
	private Image imgOff = null;
	public static boolean gameStart = false;
	private Image mainImage;
	/**
	 * Vertical spacing between rows, also used to turn a tap position into a row index.
	 */
	private int paddingY = 25;
	private int blinkTick = 2;
	/**
	 * For screens under 300 pixels tall this is (320 − height) / 2; a 240-pixel screen gives 40.
	 */
	private int smallScreenOffset=0;
	private int touchMoveY=0;
	private int touchDownTicks=0;
	private int flingDistance=0;
	private boolean flingUp;

	@Override
	public void init() {
		try {
			menuIndex = 0;
			imgCancel = Image.createImage("/bt_cancel.png");
			imgCheck = Image.createImage("/bt_check.png");
			mainImage = Image.createImage("/main-menu.png");
			splashTiles = new Image[2];
			splashTiles[0] = Image.createImage("/bg-menu-1.png");
			splashTiles[1] = Image.createImage("/bg-menu-2.png");
			softKeyBackground = Image.createImage("/icon1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// At this point mainMenuImages is a fresh empty array and focusImage is null, so
		// loadMenu's guard passes and the list images load during the splash.
		loadMenu();
		menuY = GameEngine.height / 2 - 25;
		// The list is clipped to a 200-pixel-wide band from menuY − 15 down to menuY + menuHeight
		// + 15.
		menuHeight = 70;
	}

	@Override
	public void start() {
		layoutSoftKeys();
	}

	@Override
	public void dispose() {
		// Releases only the list images of the state currently shown, plus the shared button
		// images.
		imgCheck = null;
		imgCancel = null;
		mainImage = null;
		if (state == STATE_MENU) {
			unloadMenuImages();
		} else if (state == STATE_SUBMENU) {
			unloadSubMenuImages();
		}
	}

	/**
	 * Registers two 70×40 touch regions at the bottom corners, id −10 on the left and −11 on the
	 * right; pointerTapped maps them to keys 19 and 20.
	 */
	public final void layoutSoftKeys() {
		// left key
		GameFlags.addRegion(-10, 0, GameEngine.height-40, 70, 40);

		// right key
		GameFlags.addRegion(-11, GameEngine.width-70, GameEngine.height-40, 70, 40);
	}

	@Override
	public void pointerTapped(int key, int x, int y) {
		if (state == STATE_SPLASH) {
			if (key == -10) {
				keyPressed(19);
			}

			// right key
			else if (key == -11) {
				keyPressed(20);
			}
		}
	}

	@Override
	public void keyPressed(int key) {

		// On the splash, 19 turns sound off and 20 turns it on; both reset the intro counters and
		// move to the intro, and other keys are ignored.
		if (state == STATE_SPLASH) {
			switch (key) {
			case 19:
				SoundManager.instance.setEnabled(false);
				resetSlide();
				state++;
				break;
			case 20:
				SoundManager.instance.setEnabled(true);
				resetSlide();
				state++;

				break;

			default:
				break;
			}
			return;
		}

		if (state == STATE_MENU) {
			switch (key) {
			case 12:
				if (menuIndex > 0)
					menuIndex--;
				break;
			case 13:
				if (menuIndex < itemCount - 1)
					menuIndex++;
				break;
			case 18:
				if (menuIndex >= 0) {

					// Actions are matched by position shifted by 1 − hiddenItems, so hiding the
					// first entry moves every action up by one. With hiddenItems 1, index 0 fails
					// the first test and matches 0 + (1 − 1), so it requests state 29. With
					// hiddenItems 0, index 2 opens the submenu. The gameStart branch has one more
					// action, for the six-key list.
					if (gameStart) {
						if (menuIndex == 0 && hiddenItems == 0) {
							System.out.println("Continue");
							ResultScreen.timestamp = System.currentTimeMillis();
							// The cast on the next line requires changeState to have already made
							// a LoadingScreen the current state.
							MainMenuScreen.this.changeState((short) 14);
							((LoadingScreen) GameEngine.instance.currentState).scheduleScreen((short) 6);
						} else if (menuIndex == 0 + (1 - hiddenItems)) {
							menuIndex = 0;
							MainMenuScreen.this.requestState((short) 29);
						} else if (menuIndex == 1 + (1 - hiddenItems)) {
							loadSubMenu();
							state = STATE_SUBMENU;
						} else if (menuIndex == 2 + (1 - hiddenItems)) {
							SoundManager.instance.releaseAll();
							MainMenuScreen.this.changeState((short) 9);
						} else if (menuIndex == 3 + (1 - hiddenItems)) {
							MainMenuScreen.this.changeState((short) 10);
						} else if (menuIndex == 4 + (1 - hiddenItems)) {
							exitGame();
						}

					} else {
						if (menuIndex == 0 && hiddenItems == 0) {
							ResultScreen.timestamp = System.currentTimeMillis();
							MainMenuScreen.this.changeState((short) 14);
							((LoadingScreen) GameEngine.instance.currentState).scheduleScreen((short) 6);
						} else if (menuIndex == 0 + (1 - hiddenItems)) {
							menuIndex = 0;
							MainMenuScreen.this.requestState((short) 29);
						} else if (menuIndex == 1 + (1 - hiddenItems)) {
							loadSubMenu();
							state = STATE_SUBMENU;
						} else if (menuIndex == 2 + (1 - hiddenItems)) {
							MainMenuScreen.this.changeState((short) 10);
						} else if (menuIndex == 3 + (1 - hiddenItems)) {
							exitGame();
						}
					}
				}
				break;
			default:
				break;
			}
			return;
		}

		if (state == STATE_SUBMENU) {
			switch (key) {
			case 12:
				if (menuIndex > 0)
					menuIndex--;
				break;
			case 13:
				if (menuIndex < itemCount - 1)
					menuIndex++;
				break;
			case 18:
				if (menuIndex >= 0) {
					// In the submenu, index 0 toggles sound, index 1 opens state 8, and index 2
					// returns to the main list.
					if (menuIndex == 0) {
						// Toggling sound also starts the looped background music when on and
						// stops it when off.
						SoundManager.instance.setEnabled(!SoundManager.instance.isEnabled());
						if (SoundManager.instance.isEnabled()) {
							SoundManager.instance.playLooped(0, -1);
						} else {
							SoundManager.instance.stop(0);
						}
					} else if (menuIndex == 1) {
						MainMenuScreen.this.changeState((short) 8);
					} else {
						// loadMenu's guard passes here because loadSubMenu released the main
						// images, and loadMenu in turn releases the submenu images.
						state = STATE_MENU;
						loadMenu();
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void update() {
		// With slideSpeed 20, slideProgress goes 0, 20, 40, 60, 80 and resets on the fifth update.
		// From then on a page is added every three updates, so the main list appears on the 15th
		// update.
		if (state == STATE_INTRO) {
			if (slideX < 0) {
				slideX += slideSpeed;
			} else {
				slideX = left + mainImage.getWidth();
				if (!slidePauseDone) {

					if (slideProgress < 70) {
						slideProgress += slideSpeed;
					} else {
						slideProgress = 0;
						slidePauseDone = true;
					}

				} else {
					slideWaitTicks--;
					if (slideWaitTicks < 0) {

						if (slidePageIndex < 3) {
							slidePageIndex++;
						} else {
							state = STATE_MENU;
							loadMenu();
						}
						slideWaitTicks = 2;
					}
				}
			}
		}
		if (state > STATE_INTRO) {
			blinkTick--;
			if (blinkTick <= 0) {
				blinkTick = 2;
			}
		}

		menuY = GameEngine.height / 2 - 25;
		// Only the second menuY assignment below takes effect, since it adds the small-screen
		// offset.
		if (GameEngine.height < 300) {
			smallScreenOffset = (320 - GameEngine.height) / 2;
		} else {
			smallScreenOffset = 0;
		}
		menuY = GameEngine.height / 2 - 25 + smallScreenOffset;
		// Counts updates since the last press, capped at 30; pointerReleased treats fewer than 8
		// as a quick flick.
		if(touchDownTicks<30){
			touchDownTicks++;
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, GameEngine.width, GameEngine.height);
		g.setClip(0, 0, GameEngine.width, GameEngine.height);
		g.drawImage(mainImage, GameEngine.width / 2, GameEngine.height / 2 + smallScreenOffset, Graphics.VCENTER | Graphics.HCENTER);
		if (state == STATE_SPLASH) {
			drawBackground(g);
			int y = 0;
			int i = 0;
			int x = 0;
			// Lays the two splash tiles alternately, 29 pixels apart across and 99 pixels apart
			// down.
			while (y < GameEngine.height) {
				while (x < GameEngine.width) {
					g.drawImage(splashTiles[i], x, y, Graphics.LEFT | Graphics.TOP);
					x += 29;
					if (++i > 1) {
						i = 0;
					}
				}
				x = 0;
				i = 0;
				y += 99;
			}
			drawText(g, "MUSIC AND SOUND?", GameEngine.width >>1, GameEngine.height >>1, Graphics.VCENTER);
			g.drawImage(softKeyBackground, 0, GameEngine.height, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(softKeyBackground, GameEngine.width, GameEngine.height, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(imgCancel, 0, GameEngine.height, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(imgCheck, GameEngine.width, GameEngine.height, Graphics.RIGHT | Graphics.BOTTOM);
		} else if (state == STATE_INTRO) {
		} else if (state == STATE_MENU) {
			// First applies the drag from pointerDragged, then corrects the scroll. Scrolling more
			// than 5 pixels past the top pulls back 8 pixels per frame. Scrolling below −itemCount
			// × scrollRowHeight + 70 pushes back 8 pixels (−50 for 5 rows of 24). Otherwise a
			// fling moves 8 pixels per frame, so a 150-pixel fling lasts 19 frames.
			scrollY+=touchMoveY;
			touchMoveY=0;
			if(scrollY >5){
				scrollY-=8;
				flingDistance=0;
			}else if(scrollY < -itemCount*scrollRowHeight + 70){
				scrollY+=8;
				flingDistance=0;
			}else if(flingDistance>0){
				if(flingUp)
					scrollY-=8;
				else
					scrollY+=8;
				flingDistance-=8;
			}
			// Without touch input, the list scrolls 8 pixels per frame until the rows above and
			// below the focused row sit between menuY and menuY + menuHeight.
			if(!GameEngine.hasPointerEvents){
				if(menuY + ((menuIndex-1>=0)?menuIndex-1:menuIndex)*paddingY + scrollY < menuY){
					scrollY+=8;
					System.out.println("a: "+(menuHeight + menuIndex*paddingY + scrollY) + " b: "+ menuY);
				}else if(menuY + ((menuIndex+1<itemCount)?menuIndex+1:menuIndex)*paddingY + scrollY > menuY + menuHeight){
					scrollY-=8;
				}
			}
			g.setClip(GameEngine.width/2-100, menuY-15, 200, menuHeight+30);
			g.drawImage(focusImage, GameEngine.width / 2, menuY + (menuIndex) * paddingY + scrollY, Graphics.VCENTER | Graphics.HCENTER);

			for (int i = 0; i < itemCount; i++) {
				// enterAni grows by one for each entry skipped in a paint. With 5 entries it reads
				// 4, 8, then 12 after the first three paints, so entry 1 first appears on the
				// fourth paint.
				if(enterAni < i*10){
					enterAni++;
					continue;
				}
				// Images are offset by hiddenItems so that a hidden first entry is skipped.
				g.drawImage(mainMenuImages[i + hiddenItems], GameEngine.width / 2, menuY + i * paddingY+ scrollY, Graphics.VCENTER | Graphics.HCENTER);
			}
		} else if (state == STATE_SUBMENU) {
			drawSubMenu(g);

		}
	}

	private void resetSlide() {
		imgCheck = null;
		imgCancel = null;
		slideSpeed = 20;
		slidePageIndex = 0;
		slideProgress = 0;
		slideWaitTicks = 0;
		slidePauseDone = false;
		slideX = 0;
	}

	private void loadSubMenu() {
		// Releases the main list images first. Any load failure only prints a message and leaves
		// the later images null.
		if (subMenuImages == null || imgOn == null || focusImage == null || imgOff == null) {
			try {
				unloadMenuImages();
				enterAni=0;
				scrollRowHeight = 27;
				blinkTick = 2;
				menuIndex = 0;
				scrollY = 0;
				itemCount = subMenuKeys.length;
				for (int i = 0; i < subMenuKeys.length; i++) {
					System.out.println(">>>>>>>khoi tao sub>>>>>>>>" + subMenuKeys[i] + ">>>>>>>>>" + hiddenItems);
					subMenuImages[i] = Image.createImage("/" + subMenuKeys[i] + ".png");
				}
				imgOff = Image.createImage("/off.png");
				imgOn = Image.createImage("/on.png");
				focusImage = Image.createImage("/focus-pause.png");
			} catch (Exception e) {
				System.out.println("Load image sub menu fail!!!!!!!!!!!!");
			}
		}
	}

	private void drawSubMenu(Graphics g) {
		// Applies the same keep-in-view scroll as the main list at 2 pixels per frame, and does so
		// even with touch input.
		if (menuY + ((menuIndex-1>=0)?menuIndex-1:menuIndex)*paddingY + scrollY < menuY){
			scrollY+=2;
			System.out.println("a: "+(menuHeight + menuIndex*paddingY + scrollY) + " b: "+ menuY);
		}else if(menuY + ((menuIndex+1<itemCount)?menuIndex+1:menuIndex)*paddingY + scrollY > menuY + menuHeight){
			scrollY-=2;
		}
		
		g.setClip(GameEngine.width/2-100, menuY-15, 200, menuHeight+30);
		g.drawImage(focusImage, GameEngine.width / 2, menuY + (menuIndex) * paddingY + scrollY, Graphics.VCENTER | Graphics.HCENTER);
		
		for (int i = 0; i < itemCount; i++) {
			if(enterAni < i*10){
				enterAni++;
				continue;
			}
			g.drawImage(subMenuImages[i], GameEngine.width / 2, menuY + i * paddingY + scrollY, Graphics.VCENTER | Graphics.HCENTER);
			if (i == 0) {
				if (!SoundManager.instance.isEnabled()) {
					// The sound on/off marker sits 45 pixels right of centre on row 0's line.
					g.drawImage(imgOff, GameEngine.width / 2 + 45, menuY + scrollY, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					g.drawImage(imgOn, GameEngine.width / 2 + 45, menuY + scrollY, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		}
	}

	private void unloadSubMenuImages() {
		for (int i = 0; i < subMenuImages.length; i++) {
			subMenuImages[i] = null;
		}
		focusImage = null;
		imgOff = null;
		imgOn = null;
	}

	public void loadMenu() {
		// hiddenItems is set to 1 when SaveData.stage is at most 1 and otherwise keeps its value.
		// Five keys with one hidden give itemCount 4. The list then starts looped sound 0.
		if (mainMenuImages == null || focusImage == null) {
			try {
				flingDistance = 0;
				unloadSubMenuImages();
				enterAni=0;
				menuIndex = 0;
				scrollRowHeight = 24;
				blinkTick = 2;
				if (!gameStart)
					mainMenuKeys = new String[] { "m_choitiep", "m_choi", "m_tuychon", "m_gioithieu", "m_thoat" };
				boolean canContinue = SaveData.stage > 1;
				if (!canContinue) {
					hiddenItems = 1;
				}
				itemCount = mainMenuKeys.length - hiddenItems;
				mainMenuImages = new Image[mainMenuKeys.length];
				for (int i = 0; i < mainMenuKeys.length; i++) {
					mainMenuImages[i] = Image.createImage("/" + mainMenuKeys[i] + ".png");
				}

				focusImage = Image.createImage("/focus-pause.png");
				SoundManager.instance.playLooped(0, -1);
			} catch (IOException e) {

			}
		}

	}

	private void unloadMenuImages() {
		for (int i = 0; i < mainMenuImages.length; i++) {
			mainMenuImages[i] = null;
		}
		mainMenuImages = null;
		focusImage = null;
	}

	private int touchY;
	private int touchDownY;
	
	/**
	 * The drag distance is stored for the next paint to apply. Moves of more than 30 pixels in one
	 * event are discarded.
	 */
	public void pointerDragged(int x, int y)
	{
		// drag on list only
		if(x > GameEngine.width/2 - 80 && x < GameEngine.width/2 + 80){
			touchMoveY = y - touchY;
			touchY = y;
		} 
		// Drags of more than 30 pixels either way in one event are dropped as jumps.
		if(Math.abs(touchMoveY) > 30){
			touchMoveY =0;
		}
		System.out.println("Drag "+ touchMoveY);
		System.out.println("touchDrag x " + x + " y " + y);
	}
	
	public void pointerReleased(int id, int x, int y){
		if(x > GameEngine.width/2 - 80 && x < GameEngine.width/2 + 80){
			// A release within 8 updates of the press that has moved more than 15 pixels starts a
			// 150-pixel fling in the drag direction.
			if(touchDownTicks < 8){
				if(Math.abs(y-touchDownY)>15){// move
					flingDistance = 150;
					flingUp = y < touchDownY;
					System.out.println("MOVE><><><><><><><><><><><");
				}
			}
		}
		System.out.println("touchUp x " + x + " y " + y);		
	}

	public void pointerPressed(int id, int x, int y){
		if(x > GameEngine.width/2 - 80 && x < GameEngine.width/2 + 80){
			touchDownY = y;
			touchY=y;
			touchDownTicks =0;
		}
		System.out.println("touchDown x " + x + " y " + y);
		// The hit test uses a 70-pixel column around the centre. The row is (y − scrollY −
		// (height/2 − 35 + offset)) / paddingY. On a 320-pixel screen with no scroll, a tap at y =
		// 160 gives (160 − 125) / 25 = row 1. Tapping the focused row selects it; tapping another
		// row moves the focus there.
		if(x >= GameEngine.width/2-35 && x <= GameEngine.width/2+35 && y >= GameEngine.height/2-35 + smallScreenOffset && y <= menuY + menuHeight+35){
			y = y - scrollY;
			int i = (y - (GameEngine.height/2-35 + smallScreenOffset))/paddingY;
			System.out.println("inew "+i);
			if(i==menuIndex){
				keyPressed(18);
			}else if(i >=0 && i< itemCount){
				menuIndex = i;
			}
		}else{
			return;
		}

	}

}
