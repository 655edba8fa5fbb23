/*
 * Walks the menus and overlays through the booted engine with keys, taps and ticks, checking state
 * ids, screen classes and static fields after each step. setUp readies the first character, and
 * tearDown returns to the main menu so the next test starts there. The helpers open the main menu
 * at a chosen saved stage, start a level the way the level select does, call protected engine
 * methods, and capture the strings one repaint draws.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import Core.Emu;
import Core.GameEngine;
import Core.SoundManager;

/** The menus and screens as the engine joins them, driven by keys, taps and ticks. */
public class MenuFlowTest {
	/**
	 * The screen size the emulator was booted with; taps at W - 10, H - 10 and at 10, H - 10 hit
	 * the soft-key corners.
	 */
	static final int W = 240, H = 320;

	@Before
	public void setUp() throws Exception {
		Emu.boot();
		// Giving character 0 level 1 makes the first character available to every test.
		PlayerData.levels[0] = 1;
		SaveData.lastCharacter = 0;
	}

	@After
	public void tearDown() {
		Emu.go(1); // leaves no level or overlay behind
	}

	/** Calls a protected engine method, as the canvas forwards its event. */
	static void engine(String name, Class<?> type, Object arg) throws Exception {
		// A null type selects the method with no parameters.
		Method m = type == null ? GameEngine.class.getDeclaredMethod(name) : GameEngine.class.getDeclaredMethod(name, type);
		m.setAccessible(true);
		if (type == null) m.invoke(Emu.engine); else m.invoke(Emu.engine, arg);
	}

	/** The texts one repaint draws, '|'-separated. */
	static String painted() throws Exception {
		// The buffer starts with '|' and each string is followed by one, so searching for "|text|"
		// matches only a whole drawn string.
		final StringBuffer s = new StringBuffer("|");
		J2SEMutableImage img = new J2SEMutableImage(W, H);
		Graphics2D g2 = (Graphics2D) ((BufferedImage) img.getImage()).getGraphics();
		g2.setClip(0, 0, W, H);
		// drawString is overridden to record each text instead of drawing it; all other drawing
		// goes into a throwaway image.
		Graphics g = new J2SEDisplayGraphics(g2, img) {
			public void drawString(String t, int x, int y, int a) {
				s.append(t).append('|');
			}
		};
		engine("paintState", Graphics.class, g);
		return s.toString();
	}

	/** The main menu's list, as it shows after the intro. */
	static MainMenuScreen menu(int stage, boolean gameStart) {
		SaveData.stage = stage;
		MainMenuScreen.gameStart = gameStart;
		// List state 2 is set before entering state 1, so the menu opens on its list instead of
		// the splash.
		MainMenuScreen.state = 2;
		Emu.go(1);
		return (MainMenuScreen) Emu.state();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String entries(MainMenuScreen m) throws Exception {
		String[] keys = (String[]) field(m, "mainMenuKeys");
		StringBuffer s = new StringBuffer();
		// The first hiddenItems keys are not shown, so they are skipped.
		for (int i = (Integer) field(m, "hiddenItems"); i < keys.length; i++) s.append(keys[i]).append(' ');
		return s.toString().trim();
	}

	/** A level started as the level select starts it (LoadingScreen schedules LevelScreen(27, n)). */
	static LevelScreen level(int stage, int n) {
		SaveData.stage = stage;
		Emu.go(14);
		((LoadingScreen) Emu.state()).scheduleScreenWithArg((short) 27, n);
		Emu.tick(6);
		assertEquals(n, LevelScreen.level);
		// On stage 1 the help overlay opens over the level, so the level is the current state's
		// parent.
		return (LevelScreen) (stage == 1 ? Emu.state().parentState : Emu.state());
	}

	@Test
	public void splashSoftKeysPickSoundThenTheSlidesReachTheList() throws Exception {
		for (int on = 0; on < 2; on++) {
			MainMenuScreen.state = 0;
			Emu.go(1);
			// The left soft key turns sound off and a tap on the bottom-right corner turns it on.
			// Either one moves the menu to state 1, and 30 ticks of slides reach the list.
			if (on == 0) Emu.key(Emu.LEFT_SOFT); else Emu.tap(W - 10, H - 10);
			assertEquals(on == 1, SoundManager.instance.isEnabled());
			assertEquals(1, MainMenuScreen.state);
			Emu.tick(30);
			assertEquals(2, MainMenuScreen.state);
		}
		// Sound is switched off again for the tests that follow.
		SoundManager.instance.setEnabled(false);
	}

	@Test
	public void menuEntriesFollowTheSavedStageAndTheGameinfoRequest() throws Exception {
		// Stage 2 adds m_choitiep, and the gameStart flag adds m_gamekhac.
		assertEquals("m_choi m_tuychon m_gioithieu m_thoat", entries(menu(1, false)));
		assertEquals("m_choitiep m_choi m_tuychon m_gamekhac m_gioithieu m_thoat", entries(menu(2, true)));
		assertEquals("m_choi m_tuychon m_gamekhac m_gioithieu m_thoat", entries(menu(1, true)));
		// with "other games" listed, the fourth entry is about
		for (int i = 0; i < 3; i++) Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		assertTrue(Emu.state() instanceof AboutScreen);
		// after a restart, continue resumes the saved stage
		SaveData.stage = 4;
		// Saving, overwriting and loading shows the stage survives in the record store. Fire on
		// the first entry, continue, then loads level 4.
		SaveData.save();
		SaveData.stage = 1;
		SaveData.load();
		menu(SaveData.stage, false);
		Emu.key(Emu.FIRE);
		assertEquals(14, Emu.state().stateId);
		Emu.tick(6);
		assertTrue(Emu.state() instanceof LevelScreen);
		assertEquals(4, LevelScreen.level);
	}

	@Test
	public void aboutAndHighScoresEachGoBackToTheMenu() throws Exception {
		menu(1, false);
		// y 180 falls on the third row: the first tap selects it, the second activates it and
		// opens state 10.
		Emu.tap(W / 2, 180); // about, the third row: select, then activate
		Emu.tap(W / 2, 180);
		assertEquals(10, Emu.state().stateId);
		Emu.key(Emu.RIGHT_SOFT);
		assertTrue(Emu.state() instanceof MainMenuScreen);
		assertEquals(2, MainMenuScreen.state);
		Emu.key(Emu.DOWN); // options, then its second entry: high scores
		Emu.key(Emu.FIRE);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		assertEquals(8, Emu.state().stateId);
		Emu.paint();
		// A tap on the bottom-right corner leaves the high scores, state 8, for the menu list.
		Emu.tap(W - 10, H - 10);
		assertEquals(1, Emu.state().stateId);
		assertEquals(2, MainMenuScreen.state);
	}

	@Test
	public void helpOverlayOnTheFirstStageClosesBackToTheLevel() throws Exception {
		LevelScreen l = level(1, 1);
		assertTrue(Emu.state() instanceof HelpScreen);
		assertTrue(LevelScreen.controlsHidden);
		Emu.paint();
		Emu.key(Emu.RIGHT_SOFT);
		assertSame(l, Emu.state());
		assertFalse(LevelScreen.controlsHidden);
	}

	@Test
	public void characterThenLevelSelectPlaysUnlockedAndActivatesTheNext() throws Exception {
		// Character 1 is locked, so the pick after DOWN and FIRE is refused and the state stays at
		// 29.
		PlayerData.levels[1] = 0;
		menu(2, false);
		Emu.key(Emu.DOWN); // play
		Emu.key(Emu.FIRE);
		Emu.tick(1);
		assertTrue(Emu.state() instanceof LevelSelectScreen);
		Emu.key(Emu.DOWN); // a locked character cannot be chosen
		Emu.key(Emu.FIRE);
		assertEquals(29, Emu.state().stateId);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		// The stage menu opens on level 2, the saved stage. Two steps right reach level 4, which
		// is past stage + 1 = 3, so choose does nothing.
		StageMenuScreen s = (StageMenuScreen) Emu.state();
		Emu.paint();
		Emu.key(Emu.RIGHT); // level 4: locked, nothing happens
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		assertSame(s, Emu.state());
		Emu.key(Emu.LEFT); // level 3, the next one: the SMS activation
		Emu.key(Emu.FIRE);
		// Level 3 equals stage + 1, so the activation overlay opens over the stage menu and
		// carries 3.
		assertEquals(3, ((SmsPromptScreen) Emu.state()).level);
		assertSame(s, Emu.state().parentState);
		Emu.key(Emu.LEFT_SOFT);
		assertSame(s, Emu.state());
		Emu.tap(W - 10, H - 10); // back
		assertEquals(29, Emu.state().stateId);
		Emu.key(Emu.RIGHT_SOFT);
		assertEquals(1, Emu.state().stateId);
		// Entering state 22 directly and pressing fire plays the preselected level 2 with
		// character 0.
		Emu.go(22);
		Emu.key(Emu.FIRE); // starts on the saved stage, 2
		assertTrue(Emu.state() instanceof LoadingScreen);
		Emu.tick(6);
		assertTrue(Emu.state() instanceof LevelScreen);
		assertEquals(2, LevelScreen.level);
		assertEquals(0, SaveData.lastCharacter);
	}

	@Test
	public void pauseMenuContinuesOrSavesAndQuitsToTheMenu() throws Exception {
		LevelScreen l = level(2, 3);
		// The raw key press plus one tick opens the pause menu over the level.
		engine("keyPressed", int.class, Emu.RIGHT_SOFT);
		Emu.tick(1);
		assertTrue(Emu.state() instanceof OptionMenu);
		assertSame(l, Emu.state().parentState);
		Emu.paint();
		Emu.key(Emu.FIRE); // continue
		assertSame(l, Emu.state());
		// Hiding the app also brings the pause menu up after one tick.
		engine("hideNotify", null, null); // the app is hidden
		Emu.tick(1);
		assertTrue(Emu.state() instanceof OptionMenu);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE); // save and quit
		assertTrue(Emu.state() instanceof MainMenuScreen);
		assertEquals(2, MainMenuScreen.state);
		// Quitting clears the player. Loading the save gives 3, the level that was being played.
		assertNull(PlayerData.instance);
		SaveData.stage = 1;
		SaveData.load();
		assertEquals(3, SaveData.stage);
	}

	@Test
	public void itemShopBuysWithMoneyAndOffersMoneyWhenShort() throws Exception {
		LevelScreen l = level(2, 2);
		// A tap in the left soft-key corner opens the item shop.
		Emu.tap(10, H - 10); // left soft-key corner
		Emu.tick(1);
		assertTrue(Emu.state() instanceof ShopScreen);
		PlayerData.money = 25;
		int ammo = WeaponSystem.ammo[1];
		// With exactly 25 money, item 5 costs all of it and adds 50 to weapon slot 1's ammo.
		for (int i = 0; i < 5; i++) Emu.key(Emu.DOWN); // item 5: 25$, 50 ammo
		Emu.key(Emu.FIRE);
		assertEquals(0, PlayerData.money);
		assertEquals(ammo + 50, WeaponSystem.ammo[1]);
		// After 32 ticks a second fire with no money changes nothing, and after 32 more the
		// repaint shows the free-money offer.
		Emu.tick(32);
		Emu.key(Emu.FIRE); // short of money
		assertEquals(0, PlayerData.money);
		assertEquals(ammo + 50, WeaponSystem.ammo[1]);
		Emu.tick(32);
		assertTrue(painted().indexOf("|You buy money FREE |") >= 0);
		// The first left soft key declines the offer; the second leaves the shop for the level.
		Emu.key(Emu.LEFT_SOFT); // no thanks
		Emu.tick(1);
		Emu.key(Emu.LEFT_SOFT);
		assertSame(l, Emu.state());
	}

	@Test
	public void upgradeShopSpendsMoneyAndKeepsItInSaveData() throws Exception {
		LevelScreen l = level(2, 2);
		Emu.engine.changeState((short) 23, true); // as the level opens it after a pass
		PlayerData.levels[1] = 0;
		// The money is exactly character 1's first price, so unlocking it spends everything.
		PlayerData.money = PlayerData.prices[1][0];
		Emu.key(Emu.DOWN); // Sharon, locked
		Emu.key(Emu.FIRE);
		assertEquals(1, PlayerData.levels[1]);
		assertEquals(0, PlayerData.money);
		int w = WeaponSystem.levels[0];
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE); // weapon 1: too little money
		assertEquals(w, WeaponSystem.levels[0]);
		assertEquals(0, PlayerData.money);
		Emu.tick(3); // the message blinks
		assertTrue(painted().indexOf("|Not enough money|") >= 0);
		// Overwriting the statics and reloading shows that the unlock and the spending were both
		// saved.
		PlayerData.levels[1] = 0;
		PlayerData.money = 77;
		SaveData.load();
		assertEquals(1, PlayerData.levels[1]);
		assertEquals(0, PlayerData.money);
		Emu.key(Emu.RIGHT_SOFT);
		assertSame(l, Emu.state());
		// The unlock is undone and saved, so later tests find character 1 locked in the record
		// store.
		PlayerData.levels[1] = 0;
		SaveData.save();
	}

	@Test
	public void bonusPromptYesAndNoSetTheLevelState() throws Exception {
		LevelScreen l = level(2, 5);
		for (int yes = 1; yes >= 0; yes--) {
			// The loop runs yes, then no. Forcing state 3 makes the next tick show the dialog. Yes
			// gives state 4 with the bonus stage on; a tap in the bottom-left corner gives state 1
			// with it off.
			LevelScreen.screenState = 3; // at the exit gate of level 5
			Emu.tick(1);
			assertTrue(Emu.state() instanceof BonusConfirmDialog);
			Emu.paint();
			if (yes == 1) Emu.key(Emu.RIGHT_SOFT); else Emu.tap(5, H - 5);
			assertSame(l, Emu.state());
			assertEquals(yes == 1 ? 4 : 1, LevelScreen.screenState);
			assertEquals(yes == 1, LevelScreen.inBonusStage);
		}
	}
}
