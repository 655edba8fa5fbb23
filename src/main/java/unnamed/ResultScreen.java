/*
 * Shows the end-of-run result and lets the player enter a name and submit the score. LevelScreen
 * switches here and calls setResult(), which stores win or loss and the score and loads the
 * images. init() decodes the UI labels and builds the touch menu and name field. update() animates
 * the counting score and, once timer runs out, returns to the main menu for a zero score or after
 * a message. Submitting stores the name and score in SaveData and saves; when playerName is set it
 * sends a report through SmsSender, whose outcome is shown through showMessage().
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameEngine;
import Core.GameFlags;
import Core.Codec;
import Core.GameState;
import Core.SmsSender;
import Core.TextInput;
import Core.TouchMenu;

public final class ResultScreen extends GameState {

	private Image saveIcon;

	private Image turnIcon;

	private Image resultImage = null;

	private TextInput nameField;

	private TouchMenu menu;

	private int score;

	/**
	 * Counts up toward score in update() and is what paint() shows.
	 */
	private int displayScore;

	private int timer = 100;

	// 0 nhập tên, 2 thông báo
	private int state;

	private String message = "";

	private int introOffset = 0;

	private Image[] backgroundTiles;

	/**
	 * submitScore() puts gameId and gameCode into the report and sends it to playerName; while
	 * playerName is null or empty nothing is sent.
	 */
	public static String gameId, playerName;
	public static String gameCode = "YOUR_GAME_CODE";
	public String labelStart;
	public String labelRetry;
	private String hintText;
	private String leftLabel;
	private String rightLabel;
	private String titleText;
	private String bottomRightLabel;
	private String bottomLeftLabel;
	/**
	 * True for any nonzero result; on submit a win resets the saved stage.
	 */
	private boolean isWin;
	public static long timestamp;

	public final void setResult(int result, int score) {
		this.isWin = result != 0;
		this.score = score;
		// A loss with no score waits 30 frames instead of 100; update() counts timer down either
		// way.
		if (result == 0 && score == 0) {
			this.timer = 30;
		} else {
			this.timer = 100;
		}
		try {
			// resultImage and backgroundTiles must be loaded here before paint(), which draws them
			// without null checks.
			this.resultImage = result == 0 ? Image.createImage("/lose.png") : Image.createImage("/win.png");
			this.backgroundTiles = new Image[2];
			this.backgroundTiles[0] = Image.createImage("/bg-menu-1.png");
			this.backgroundTiles[1] = Image.createImage("/bg-menu-2.png");
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public final void init() {
		try {
			// Each label is decoded by Codec from a fixed string and read as UTF-8; if that
			// encoding is unsupported, the labels not yet decoded stay null.
			this.labelStart = new String(
					(new Codec()).decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")),
					"UTF-8");
			this.labelRetry = new String(
					(new Codec()).decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")),
					"UTF-8");
			this.hintText = new String((new Codec()).decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")),
					"UTF-8");

			this.leftLabel = new String((new Codec()).decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");
			this.rightLabel = new String((new Codec()).decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")), "UTF-8");
			this.titleText = new String(
					(new Codec()).decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")),
					"UTF-8");
			this.bottomRightLabel = new String((new Codec()).decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");

			new String(new Codec().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");
			this.bottomLeftLabel = new String((new Codec()).decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		String nameText = "";
		try {
			this.saveIcon = Image.createImage("/IGP/save.png");
			this.turnIcon = Image.createImage("/IGP/turn.png");
			this.menu = new TouchMenu();
			this.menu.init(-1, -1, true);
			this.nameField = new TextInput(nameText, 15, 0);
			GameEngine.instance.stopLoop();
			this.menu.setIcons(saveIcon, null, turnIcon);
			// The save action reaches submitScore() through submitFrom().
			this.menu.setActions(new ResultSaveListener(this), new StartGameAction(this));
			this.onSizeChanged();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	private void submitScore() {
		// Slot 7 of SaveData's name and score tables takes this result, and the file is saved
		// before the playerName check, so the local record is kept even when no report is sent.
		SaveData.names[7] = nameField.getText();
		SaveData.scores[7] = score;
		// A win resets the saved stage to 1, so a later resume through LevelScreen state 6 starts
		// from the first level.
		if (isWin){
			SaveData.stage = 1;
		}
		SaveData.save();

		System.out.println("-------------");
		if (playerName == null || playerName.length() == 0) {
			showMessage(labelRetry);
			return;
		}

		System.out.println("name.getText() " + nameField.getText());

		// The report text is gameId, gameCode and a token built from the entered name and score,
		// joined by spaces; SuccessAction and FailAction receive its outcome.
		String authCode = NumberRenderer.buildToken(nameField.getText(), score);
		System.out.println("CUPHAP=" + gameId + " " + gameCode + " " + authCode);
		SmsSender.send(gameId + " " + gameCode + " " + authCode, playerName, new SuccessAction(this), new FailAction(this));
	}

	public final void onSizeChanged() {
		int menuX = -1;
		int menuY = -1;
		int menuSize;
		// Example: a 240x320 screen gets menu size 185 and alignment 2, while a 640x360 screen
		// gets 252 and 0.
		if (GameEngine.height < 360) {
			menuSize = 185;
		} else {
			menuSize = 252;
		}

		byte alignment;
		if (GameEngine.width <= 360) {
			alignment = 2;
		} else {
			alignment = 0;
		}

		this.menu.setLayout(menuX, menuY, -1, menuSize, alignment);

		int fieldY = top;
		int offset;
		// Without pointer events the field sits 70 px above the area's bottom; touch screens under
		// 300 px tall put it 30 px below the top, and others 90 px.
		if (!GameEngine.hasPointerEvents) {
			offset = height - 70;
		} else if ((GameEngine.hasPointerEvents) && (GameEngine.height < 300)) {
			offset = 30;
		} else {
			offset = 90;
		}

		fieldY += offset;
		// keep the name field above the touch menu
		if ((this.menu.isVisible()) && (fieldY + 26 > GameEngine.height - this.menu.getHeight())) {
			// Example: on a 320-high screen with a 100-high menu, a field at 300 would overlap, so
			// it moves to 320 - 100 - 26 = 194.
			fieldY = GameEngine.height - this.menu.getHeight() - 26;
		}

		this.nameField.setBounds(left + width - 160, fieldY, 150, 25, 16711680);
		this.nameField.refresh();
	}

	public final void dispose() {
		this.saveIcon = null;
		this.turnIcon = null;
		this.resultImage = null;
	}

	public final void start() {
		GameFlags.addRegion(-14, 0, GameEngine.height - 40, 70, 40);
		GameFlags.addRegion(-11, GameEngine.width - 70, GameEngine.height - 40, 70, 40);
	}

	public final void pointerTapped(int id, int x, int y) {

	}

	public final void keyPressed(int keyCode) {
		// Typing reaches the name field only in state 0 and only when there is a score to submit.
		if (state == 0 && score != 0) {
			nameField.handleKey(keyCode);
			nameField.changed = true;
		}
		if (state == 0) {
			// Key 19 returns to the main menu in its state 2; the cast relies on changeState(1)
			// having made a MainMenuScreen current.
			if (keyCode == 19) {
				changeState((short) 1);
				MainMenuScreen.state = 2;
				((MainMenuScreen) GameEngine.instance.currentState).loadMenu();

			} else if (keyCode == 18) {
				submitScore();
			}
		} else {
			// Outside state 0, key 19 submits only in state 1, and key 20 returns to the menu.
			if (keyCode == 19 && state == 1) {
				submitScore();
			} else {
				if (keyCode == 20) {
					changeState((short) 1);
					System.out.println("go to lv.............");
					MainMenuScreen.state = 2;
					((MainMenuScreen) GameEngine.instance.currentState).loadMenu();
				}
			}

		}
	}

	public final void pointerDragged(int x, int y) {
		// Touch input reaches the menu and field only when there is a score and the menu is
		// visible.
		if ((GameEngine.hasPointerEvents) && (score != 0) && (this.menu.isVisible())) {
			this.menu.drag(x, y);
		}
	}

	public final void pointerReleased(int id, int x, int y) {
		if ((GameEngine.hasPointerEvents) && (score != 0) && (this.menu.isVisible())) {
			this.menu.release();
			this.nameField.tap(x, y);
		}
	}

	public final void update() {
		if (this.introOffset < 111) {
			// Eases introOffset toward 111 by a quarter of the remaining gap, rounded up: 0, 28,
			// 49, 65 and so on, ending exactly at 111.
			this.introOffset += 111 - this.introOffset + 4 >> 2;
		}

		if (this.displayScore < score) {
			// Example: a score of 1050 shows 200, 400, 600, 800, 1000, then is clamped to 1050 on
			// the sixth frame.
			this.displayScore += 200;
			if (this.displayScore > score) {
				this.displayScore = score;
			}
		}

		if (this.timer > 0) {
			--this.timer;
		} else {
			// Once timer reaches 0, a zero score or a shown message returns to the main menu;
			// otherwise the name field starts updating only now.
			if (score == 0) {
				MainMenuScreen.state = 2;
				changeState((short) 1);
				((MainMenuScreen) GameEngine.instance.currentState).loadMenu();
			}
			if (state == 2) {
				changeState((short) 1);
				MainMenuScreen.state = 2;
				((MainMenuScreen) GameEngine.instance.currentState).loadMenu();
			}
			if (this.score != 0) {
				this.nameField.update();
			}
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameEngine.width, GameEngine.height);

		int y = 0;
		int x = 0;
		int tileIndex = 0;
		// Tiles alternate 0, 1, 0 across each row, each row restarts at tile 0, and rows advance
		// by tile 0's height.
		while (y < GameEngine.height) {
			while (x < GameEngine.width) {
				g.drawImage(this.backgroundTiles[tileIndex], x, y, 20);
				x += this.backgroundTiles[tileIndex].getWidth();
				tileIndex = tileIndex == 0 ? 1 : 0;
			}

			x = 0;
			y += this.backgroundTiles[0].getHeight();
			tileIndex = 0;
		}

		g.drawImage(this.resultImage, left, top, 20);

		if ((this.score != 0) && (this.state == 0)) {
			this.nameField.paint(g);
			// The hint blinks: it shows while timer mod 10 is above 2, which is 7 of every 10
			// frames while timer counts down.
			if ((this.nameField.getText().length() == 0) && (this.timer % 10 > 2)) {
				this.drawText(g, this.hintText, this.nameField.x + 10, this.nameField.y + this.nameField.height / 2 - 7, 0);
			}

			// Without a touchscreen, key labels are drawn in place of the touch menu.
			if (!GameEngine.hasPointerEvents && state == 0) {
				this.drawLabel(g, this.leftLabel, GameEngine.width >> 1, GameEngine.height - 15, 2);
				this.drawLabel(g, this.rightLabel, GameEngine.width - 5, GameEngine.height - 15, 1);
			}

			if (GameEngine.hasPointerEvents) {
				this.menu.paint(g);
			}
		}
		// The message blinks the same way at the name field's height during its 50 frames.
		if (this.state == 2) {
			if ((this.timer % 10) > 2) {
				this.drawText(g, this.message, GameEngine.width >> 1, this.nameField.y, 2);
			}
		}

		if (state == 1) {
			drawLabel(g, bottomRightLabel, GameEngine.width - 5, GameEngine.height - 15, 1);
			drawLabel(g, bottomLeftLabel, 5, GameEngine.height - 15, 0);
			drawText(g, titleText, left + 5, top + 3, 0);
			drawText(g, titleText, left + 6, top + 3, 0);
			System.out.println("paint is " + state);
		} else {
			if (!GameEngine.hasPointerEvents) {
				this.drawLabel(g, this.bottomRightLabel, 5, GameEngine.height - 15, 0);
			}
		}

		this.drawLabel(g, "Your score:" + this.displayScore, left + width - 5, top + 5, 1);

	}

	private void showMessage(String text) {

		this.message = text;
		// When these 50 frames run out, update() sees state 2 and returns to the main menu.
		this.timer = 50;
		this.state = 2;

	}

	/** Static entry for ResultSaveListener: saves the score and sends the report. */
	static void submitFrom(ResultScreen screen) {
		screen.submitScore();
	}

	/** Static entry for the report's SMS outcome (SuccessAction, FailAction). */
	static void showMessage(ResultScreen screen, String text) {
		screen.showMessage(text);
	}
}
