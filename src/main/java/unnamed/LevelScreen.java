/*
 * Runs one play session: init() loads the HUD and touch images, picks the starting level, builds
 * the stage and game objects and prepares that level. Each frame, update() advances the stage and
 * LevelFlow while no pass or end sequence runs. The public static flags passingLevel and gameOver
 * switch update() into those sequences. A pass shows a falling banner, restores the player,
 * advances and saves the level and rebuilds it. A game over, or passing the last level, runs a
 * timed end sequence and then opens the result screen (state 12). paint() draws the stage,
 * controls, banner and HUD, and also steps the banner animation.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;
import Core.KeyInput;
import Core.SoundManager;

public final class LevelScreen extends GameState {

	private Image inIcon;

	private Image outIcon;

	private boolean levelComplete;

	/**
	 * When true, init() leaves the level at 1; when false, init() overwrites the level with
	 * startLevel.
	 */
	private boolean restoreLevel = true;

	private int startLevel;

	/**
	 * Set when the run is lost; update() then stops the stage and runs the end sequence, which
	 * hands 0 to the result screen.
	 */
	public static boolean gameOver;

	/**
	 * While set, update() runs the level-pass sequence instead of the stage; it is cleared once
	 * the next level is built.
	 */
	public static boolean passingLevel;
	/**
	 * Fixed at 21 by the static block below; levelScores is sized from it, and passing this level
	 * ends the game.
	 */
	public static int maxLevel;
	private boolean passingStarted;
	/**
	 * Nonzero while the pass banner shows; it is set to 3 and never counted down, and only the end
	 * of the bounce in paint() or key 18 in update() sets it to 0.
	 */
	private int passTimer;
	/**
	 * bounceOffset is the banner's drop below top in pixels, bounceVelocity its per-frame step,
	 * and bounceCount the frames it has spent resting at the middle.
	 */
	private int bounceOffset;
	private int bounceVelocity;
	private int bounceCount;
	private Image passLevelImage;

	private Image iconImage;
	private Image[] hudIcons;

	/**
	 * While set, passing a level does not advance the level number, and the boss bar is hidden.
	 */
	public static boolean inBonusStage;

	private Image resultImage;

	static {
		LevelScreen.maxLevel = 21;
	}

	/**
	 * Any stateId other than 6 leaves restoreLevel true, so init() keeps the level at 1.
	 */
	public LevelScreen(int stateId) {
		this.typedCount = 0;
		// State 6 skips restoring the current level and starts from the saved stage, as in
		// the two-argument constructor.
		if (stateId == 6) {
			this.restoreLevel = false;
			this.startLevel = SaveData.stage;
		} else {
			this.restoreLevel = true;
		}
		// level is static, so constructing a screen resets the shared level and score for every
		// reader.
		this.level = 1;
		LevelScreen.score = 0;
	}

	/**
	 * Any stateId other than 27 or 6 ignores startLevel, because init() then keeps level 1.
	 */
	public LevelScreen(int stateId, int startLevel) {
		this.winText = "Wish you have completed trough for responsible";
		this.typedCount = 0;
		this.startLevel = startLevel;
		// State 6 resumes from the saved stage, and both 6 and 27 make init() start at startLevel
		// instead of keeping the current level.
		if (stateId == 6) {
			this.startLevel = (SaveData.stage);
		}
		if (stateId == 27 || stateId == 6) {
			this.restoreLevel = false;
		} else {
			this.restoreLevel = true;
		}
		this.level = 1;
		LevelScreen.score = 0;
	}

	public final void init() {
		this.delayTimer = 200;
		this.slideY = 0;
		inBonusStage = false;
		// Drops any key state left from the previous screen, so update() does not act on it in the
		// first frame.
		KeyInput.clearKeys();
		this.passingStarted = false;
		LevelScreen.score = 0;
		this.level = 1;
		this.levelComplete = false;
		LevelScreen.gameOver = false;
		LevelScreen.passingLevel = false;

		for (int i = 0; i < levelScores.length; i++) {
			levelScores[i] = 0;
		}
		// Images load only when inIcon is null. dispose() clears inIcon, so the next init()
		// loads them again.
		if (this.inIcon == null) {
			try {
				this.inIcon = Image.createImage("/in.png");
				this.outIcon = Image.createImage("/out.png");
				this.iconImage = Image.createImage("/icon1.png");
				this.hudIcons = new Image[7];
				// hudIcons holds x0 to x6; paint() uses index 6 and 3 plus the weapon type, so
				// weapon types must stay between 0 and 3.
				for (int i = 0; i < 7; ++i) {
					this.hudIcons[i] = Image.createImage("/x" + i + ".png");
				}
				Image.createImage("/item-4.png");
				this.bossImages = new Image[8];
				for (int i = 0; i < 8; ++i) {
					this.bossImages[i] = Image.createImage("/hpboss" + i + ".png");
				}
				Image.createImage("/hp-nhan-vat.png");
				this.hpBarFrame = Image.createImage("/hp1.png");
				this.bossHpBar = Image.createImage("/hp-boss-asha.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// This must run before Actor.prepareLevel below, which builds the frame for
		// LevelScreen.level.
		if (!this.restoreLevel) {
			LevelScreen.level = this.startLevel;
		}
		this.onSizeChanged();
		SoundManager.instance.playLooped(0, -1);

		// Attack button sits 35 px in from the right and 70 px up, skill button 60 px above it,
		// and the move pad is centred 50 px from the left with radius 60; onSizeChanged() repeats
		// these numbers, so change both together.
		if (GameEngine.hasPointerEvents) {
			this.skillPanel = new TouchControls();
			this.skillPanel.buttonX = GameEngine.width - 35;
			this.skillPanel.buttonY = GameEngine.height - 70;
			this.skillPanel.skillX = GameEngine.width - 35;
			this.skillPanel.skillY = GameEngine.height - 130;
			this.skillPanel.centerX = 50;
			this.skillPanel.centerY = GameEngine.height - 80;
			this.skillPanel.radius = 60;
			try {
				this.skillPanel.skillImages = new Image[3];
				this.skillPanel.skillImages[0] = Image.createImage("/icon-skill-jack.png");
				this.skillPanel.skillImages[1] = Image.createImage("/icon-skill-sharon.png");
				this.skillPanel.skillImages[2] = Image.createImage("/icon-skill-peter.png");
				this.skillPanel.skillEmptyImages = new Image[3];
				this.skillPanel.skillEmptyImages[0] = Image.createImage("/icon-skill-jack1.png");
				this.skillPanel.skillEmptyImages[1] = Image.createImage("/icon-skill-sharon1.png");
				this.skillPanel.skillEmptyImages[2] = Image.createImage("/icon-skill-peter1.png");
				this.skillPanel.attackImage = Image.createImage("/icon-atk.png");
				this.skillPanel.padImage = Image.createImage("/khung-move.png");
				Image.createImage("/icon-move.png");
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
		LevelScreen.screenState = 0;
		try {
			// The four GameImages entries are shared statics, loaded only while null so later
			// inits reuse them.
			if (GameImages.logoImage == null) {
				GameImages.logoImage = Image.createImage("/bong-1.png");
			}
			if (GameImages.cancelImage == null) {
				GameImages.cancelImage = Image.createImage("/bong2.png");
			}
			if (GameImages.checkImage == null) {
				GameImages.checkImage = Image.createImage("/bong3.png");
			}
			if (GameImages.iconImage == null) {
				GameImages.iconImage = Image.createImage("/bong4.png");
			}
		} catch (Exception ex3) {
			ex3.printStackTrace();
		}
		// the stage is at least 500 on each side
		int largerSide = GameEngine.width > GameEngine.height ? GameEngine.width : GameEngine.height;
		// Example: a 240x320 screen gives a 500x500 stage, and a 640x360 screen gives 640x640.
		Stage.init(largerSide <= 500 ? 500 : largerSide, largerSide <= 500 ? 500 : largerSide, 1.0);
		CameraBounds.updateBounds();
		PlayerData.create();
		LevelResources.load();
		Boss.create();
		Pickup.init();
		// Builds the level for the number chosen above; it runs after the player, level resources,
		// boss and pickups are created.
		Actor.prepareLevel(LevelScreen.level);
		// On saved stage 1, overlay 30 opens and controlsHidden stops paint() from drawing the
		// corner icons.
		if (SaveData.stage == 1) {
			openOverlay((short) 30);
			controlsHidden = true;
		} else {
			controlsHidden = false;
		}
	}

	/**
	 * Called from update() after the level number changes: clears the end and pass flags,
	 * re-registers the tap regions and builds the new level, without reloading images or resetting
	 * the score.
	 */
	private void resetLevel() {
		this.levelComplete = false;
		LevelScreen.gameOver = false;
		LevelScreen.passingLevel = false;
		this.passingStarted = false;
		this.start();
		Actor.prepareLevel(LevelScreen.level);
	}

	public final void onSizeChanged() {
		this.setArea(320, 275, !GameEngine.hasPointerEvents ? 20 : 0);
		if (GameEngine.hasPointerEvents && this.skillPanel != null) {
			this.skillPanel.buttonX = GameEngine.width - 35;
			this.skillPanel.buttonY = GameEngine.height - 70;
			this.skillPanel.skillX = GameEngine.width - 35;
			this.skillPanel.skillY = GameEngine.height - 130;
			this.skillPanel.centerX = 50;
			this.skillPanel.centerY = GameEngine.height - 80;
			this.skillPanel.radius = 60;
		}
		// The scroll position is saved before updateBounds() and written back after it, so a
		// resize keeps the view where it was.
		final int scrollX = CameraBounds.scrollX;
		final int scrollY = CameraBounds.scrollY;
		CameraBounds.updateBounds();
		CameraBounds.scrollX = scrollX;
		CameraBounds.scrollY = scrollY;
	}

	/**
	 * Clearing inIcon makes the next init() reload every screen image; the player, level resources
	 * and boss released here are recreated by init().
	 */
	public final void dispose() {
		this.inIcon = null;
		this.outIcon = null;
		PlayerData.destroy();
		LevelResources.release();
		Boss.destroy();
	}

	public final void keyPressed(int keyCode) {
		// Any key press zeroes idleTimer, and paint() draws the touch controls only while it is
		// positive, so key use hides them.
		if (this.skillPanel != null) {
			this.skillPanel.idleTimer = 0;
		}
	}

	public final void pointerPressed(int area, int x, int y) {
		if (GameEngine.hasPointerEvents && this.skillPanel != null) {
			this.skillPanel.onTouch(x, y);
		}
	}

	public final void pointerReleased(int id, int x, int y) {
		if (GameEngine.hasPointerEvents && this.skillPanel != null) {
			this.skillPanel.resetTimer();
		}
	}

	public final void pointerDragged(int x, int y) {
		if (GameEngine.hasPointerEvents && this.skillPanel != null) {
			this.skillPanel.onPress(x, y);
		}
	}

	/**
	 * Ids come from the regions set in start(): -11 (bottom-right) presses key 20 and -10
	 * (bottom-left) presses key 19, which update() turns into overlays 3 and 25.
	 */
	public final void pointerTapped(int id, int x, int y) {
		switch (id) {
			case -11: {
				KeyInput.pressKey(20);
				break;
			}
			case -10: {
				KeyInput.pressKey(19);
				break;
			}
		}
	}

	public final void start() {

		// Replaces all tap regions with two 40x40 squares in the bottom corners, matching the
		// corner icons in paint(); without pointer events it registers none.
		if (!GameEngine.hasPointerEvents) {
			return;
		}
		GameFlags.clearRegions();
		GameFlags.addRegion(-11, GameEngine.width - 40, GameEngine.height - 40, 40, 40);
		GameFlags.addRegion(-10, 0, GameEngine.height - 40, 40, 40);
	}

	/**
	 * Holds one entry per level 0 to maxLevel; init() zeroes it.
	 */
	private int levelScores[] = new int[(maxLevel + 1)];
	private int slideY;
	private Image[] bossImages;
	private Image bossHpBar;
	private Image hpBarFrame;

	private int delayTimer;

	/**
	 * Typed out during the win end sequence; paint() shows its first typedCount characters.
	 */
	private String winText = "Wish you have completed trough for responsible";
	private int typedCount;
	public static int level = 1;
	public static int score;
	/**
	 * Value 3 hides the corner icons, blocks the key 20 and key 19 overlays, and makes update()
	 * open overlay 28.
	 */
	public static int screenState = 0;
	public static int bonusTimer;
	/**
	 * Created only when the device has pointer events, so every use checks it for null.
	 */
	private TouchControls skillPanel;
	public static boolean controlsHidden = false;
	public static boolean paused = false;

	public final void paint(Graphics g) {
		// Clears the whole screen to black, then clips all further drawing to the play area set by
		// setArea().
		g.setColor(0);
		g.fillRect(0, 0, GameEngine.width, GameEngine.height);
		g.setClip(left, top, width, height);
		drawBackground(g);
		Stage.render(g);
		if (GameEngine.hasPointerEvents && this.skillPanel != null) {
			// Touch controls show only while idleTimer is positive; the skill icon is picked by
			// character type and drawn full or empty by whether any skill charges remain, and
			// anchor 3 centres each image on its point.
			final TouchControls skillPanel = this.skillPanel;
			if (skillPanel.idleTimer > 0) {
				if (PlayerData.instance.skillCharges > 0) {
					g.drawImage(
							skillPanel.skillImages[PlayerData.instance.characterType], skillPanel.skillX,
							skillPanel.skillY, 3);
				} else {
					g.drawImage(
							skillPanel.skillEmptyImages[PlayerData.instance.characterType], skillPanel.skillX,
							skillPanel.skillY, 3);
				}
				g.drawImage(skillPanel.attackImage,
						skillPanel.buttonX, skillPanel.buttonY, 3);
				g.drawImage(skillPanel.padImage,
						skillPanel.centerX, skillPanel.centerY, 3);

			}
		}
		if (LevelScreen.screenState != 3) {
			if (!controlsHidden) {
				// Anchors 36 and 40 are bottom-left and bottom-right, so the icon backgrounds and
				// the out and in icons sit in the corners covered by the tap regions from start().
				g.drawImage(this.iconImage, 0, GameEngine.height, 36);
				g.drawImage(this.iconImage, GameEngine.width, GameEngine.height, 40);
				g.drawImage(this.outIcon, 0, GameEngine.height, 36);
				g.drawImage(this.inIcon, GameEngine.width, GameEngine.height, 40);
			}
		}
		if (LevelScreen.passingLevel && this.passTimer > 0 && this.passLevelImage != null) {
			// the banner falls and bounces at the middle of the area
			g.drawImage(this.passLevelImage, GameEngine.width >> 1, this.top + this.bounceOffset, 3);
			// The banner moves once per painted frame: velocity starts at 3 and grows by 3, so
			// offsets run 0, 3, 9, 18, 30 until clamped at half the area height; every frame at
			// the clamp counts, and the seventh ends the banner.
			this.bounceOffset += this.bounceVelocity;
			this.bounceVelocity += 3;
			if (this.bounceOffset >= this.height >> 1) {
				this.bounceOffset = this.height >> 1;
				++this.bounceCount;
				if (this.bounceCount > 6) {
					this.passTimer = 0;
				}
			}
		}
		if (this.levelComplete || LevelScreen.gameOver) {
			if (this.resultImage != null) {
				// resultImage is drawn centred at slideY, which update() moves down each frame.
				g.drawImage(this.resultImage, GameEngine.width / 2, this.slideY, 3);
			}
			if (this.levelComplete) {
				drawLabel(g, this.winText.substring(0, this.typedCount),
						GameEngine.width / 2, GameEngine.height / 2 + 20, 2);
			}
		}

		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		drawLabel(g, "Level" + LevelScreen.level, GameEngine.width - 75,
				15, 0);
		drawLabel(g, "Score" + LevelScreen.score, GameEngine.width - 75,
				30, 0);
		drawLabel(g, new StringBuffer("Money" + PlayerData.money + "$")
				.toString(), GameEngine.width - 75, 45, 0);

		// Anchor 20 is top-left: the HP frame and weapon icon sit at the origin, and hudIcons[6]
		// is centred at 11,36 beside the lives count.
		g.drawImage(this.hpBarFrame, 0, 0, 20);
		g.drawImage(this.hudIcons[6], 11, 36, 3);
		g.drawImage(this.hudIcons[3 + PlayerData.weapons.weapon], 0, 0,
				20);
		final int barWidth = 90;
		// maxHealths is indexed by character type and that character's level, which counts from 1,
		// hence the minus one; the result must be nonzero for the division below.
		final int maxHp = PlayerData.maxHealths[PlayerData.instance.characterType][PlayerData.levels[PlayerData.instance.characterType] - 1];
		g.setColor(0);
		// Example: health 45 of maxHp 90 gives hpWidth 45, so a black rectangle 45 px wide is
		// drawn from x 135.
		final int hpWidth = PlayerData.instance.health * barWidth / maxHp;
		// cover the lost part of the hp bar
		g.fillRect(barWidth * 2 - (barWidth - hpWidth), 3, barWidth - hpWidth, 10);
		this.drawLabel(g, new StringBuffer().append(PlayerData.instance.health)
				.append("/").append(maxHp).toString(), 135, 0, 17);
		g.setColor(0);
		// Draws one 3x7 black mark per spent skill charge, stepping 11 px left from x 92; with one
		// charge left, marks go at 92 and 81.
		for (int slot = 0; slot < 3 - PlayerData.instance.skillCharges; ++slot) {
			g.fillRect(92 - slot * 11, 21, 3, 7);
		}
		this.drawText(g, new StringBuffer("x")
				.append(PlayerData.lives).toString(), 24, 32, 20);
		// Weapon 0 shows no ammo count; other weapons show their entry in WeaponSystem.ammo.
		final boolean noWeapon = PlayerData.weapons.weapon == 0;
		String ammoText;
		if (noWeapon) {
			ammoText = "";
		} else {
			ammoText = new StringBuffer("x")
					.append(WeaponSystem.ammo[PlayerData.weapons.weapon])
					.toString();
		}
		this.drawText(g, ammoText, 100, 14, 0);

		// The boss bar appears on levels 5, 10, 15, 20 and 21, but not during a bonus stage.
		if ((LevelScreen.level % 5 == 0 || LevelScreen.level == 21) && !LevelScreen.inBonusStage) {
			this.drawBossBar(g);
		}
	}

	private void drawBossBar(final Graphics graphics) {
		if (LevelScreen.inBonusStage) {
			return;
		}
		int barLength;
		// Legacy devices use a fixed 115 px bar; others use the screen width minus 120.
		if (GameEngine.instance.nokiaLegacy) {
			barLength = 115;
		} else {
			barLength = GameEngine.width - 120;
		}
		// filled scales boss hp to the bar length: hp 50 of 200 on a 120 px bar fills 30 px.
		final int filled = Boss.instance.hp * barLength / Boss.maxHpByLevel[Boss.instance.level];
		final int baseY = GameEngine.height - 3;
		if (GameEngine.instance.nokiaLegacy) {
			graphics.setColor(0);
			graphics.drawImage(this.bossHpBar, 80, baseY - 1, 36);
			// The legacy bar is a single image whose empty part is blacked out to the right of
			// filled.
			graphics.fillRect(80 + filled, baseY - 16, barLength - filled, 10);
		} else {
			// Other devices build the bar one pixel column at a time, with bossImages[6] as the
			// track and bossImages[7] as the fill, then add bossImages[5] as the right cap.
			for (int i = 0; i < barLength; ++i) {
				graphics.drawImage(this.bossImages[6], 80 + i, baseY, 36);
				if (i <= filled) {
					graphics.drawImage(this.bossImages[7], 72 + i, baseY, 36);
				}
			}
			graphics.drawImage(this.bossImages[5], 80 + barLength, baseY, 40);
		}
		// The boss's level picks the portrait drawn at the bar's left end.
		graphics.drawImage(this.bossImages[Boss.instance.level], 80, baseY, 40);
	}

	public final void update() {
		if (!gameOver && !levelComplete && !passingLevel) {
			if (GameEngine.hasPointerEvents && skillPanel != null) {
				// idleTimer drops by one per frame, so paint() stops drawing the touch controls
				// once it reaches 0.
				if (skillPanel.idleTimer > 0) {
					skillPanel.idleTimer--;
				}
			}

			Stage.update();

			LevelFlow.update();
			// While screenState is 3, overlay 28 is opened on every frame the stage runs.
			if (screenState == 3) {

				openOverlay((short) 28);
			}

		}

		// Key 20 opens overlay 3 unless the game is over, and key 19 opens overlay 25; both clear
		// the keys so one press opens one overlay, and neither opens while screenState is 3.
		if (KeyInput.isKeyDown((short) 20) && !gameOver) {
			if (screenState != 3) {
				openOverlay((short) 3);
			}
			Core.KeyInput.clearKeys();
		} else if (KeyInput.isKeyDown((short) 19)) {
			if (screenState != 3) {
				openOverlay((short) 25);
			}
			Core.KeyInput.clearKeys();
		} else if (KeyInput.isKeyDown((short) 7)) {
			// key 7 keeps the keys uncleared
		} else if (KeyInput.isKeyDown((short) 9)) {
			Core.KeyInput.clearKeys();
		}

		if (LevelScreen.gameOver || this.levelComplete) {

			// The end sequence runs 200 frames, set in init(). Then the result screen gets 0 for a
			// loss or 1 for a win, together with the score.
			if (this.delayTimer == 0) {
				// The casts below rely on changeState(12) having made a ResultScreen the current
				// state.
				changeState((short) 12);
				if (LevelScreen.gameOver) {
					((ResultScreen) GameEngine.instance.currentState)
							.setResult(0, LevelScreen.score);
				} else if (this.levelComplete) {
					((ResultScreen) GameEngine.instance.currentState)
							.setResult(1, LevelScreen.score);
				}
			} else {
				this.delayTimer--;
			}
			// Adds one character every third frame: the 46-character win text needs about 138 of
			// the 200 frames.
			if ((this.typedCount < this.winText.length()) && (this.delayTimer % 3 == 0)) {
				this.typedCount++;
			}
			// Slides 10 px per frame until half the screen height, for example 16 frames on a
			// 320-high screen.
			if (this.slideY < (GameEngine.height / 2)) {
				this.slideY += 10;
			}
			try {
				// Loaded once; if both flags are set, the lose image is the one kept.
				if (this.resultImage == null) {
					if (this.levelComplete) {
						this.resultImage = Image.createImage("/win.png");
					}
					if (LevelScreen.gameOver) {
						this.resultImage = Image.createImage("/lose.png");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keys are cleared and the method returns, so no input acts during the end sequence.
			Core.KeyInput.clearKeys();
			return;
		} else {
			// A pass spans several frames: the first starts the banner, later ones wait until
			// passTimer is 0, and then one frame moves to the next level.
			if (LevelScreen.passingLevel) {
				if ((KeyInput.isKeyDown((short) 18)) && (this.passTimer > 0)) {
					this.passTimer = 0; // Bỏ qua hiệu ứng
				}

				// Passing the last level ends the game at once, with no banner, overlay or save.
				if (LevelScreen.level == LevelScreen.maxLevel) {
					
					this.levelComplete = true;
					
				} else if (!this.passingStarted) {
					this.passingStarted = true;
					this.passTimer = 3;
					this.bounceOffset = 0;
					this.bounceVelocity = 3;
					this.bounceCount = 0;
					if (this.passLevelImage == null) {
						try {
							this.passLevelImage = Image.createImage("/passLevel.png");
						} catch (IOException e) {
							System.out.println("Load imgPassLevel error: " + e.toString());
						}
					}
				} else if (this.passTimer <= 0) {

					PlayerData.instance.restore();

					// While inBonusStage is set, the level number does not advance.
					if (!inBonusStage) {
						LevelScreen.level++;
					}
					// These calls run only on the step into level 6 or level 11.
					if (LevelScreen.level == 6) {
						ProjectileSprite.clearCache();
					} else if (LevelScreen.level == 11) {
						TreasureChest.release();
					}
					// Past maxLevel the end sequence starts instead of a rebuild; overlay 23 and
					// the save below still run.
					if (LevelScreen.level > LevelScreen.maxLevel) {

						this.levelComplete = true;
					} else {
						this.resetLevel();
					}
					
					openOverlay((short) 23);

					// Lưu vào SaveData
					if (SaveData.stage < LevelScreen.level) {
						SaveData.stage = LevelScreen.level;
					}

					SaveData.save(); // Ghi xuống storage
					// Clearing passingLevel and passingStarted lets the next pass start a new
					// banner; the image is dropped and reloaded then.
					LevelScreen.passingLevel = false;
					this.passLevelImage = null;
					this.passingStarted = false;

				}
				Core.KeyInput.clearKeys();
				return;
			}
		}
	}

}
