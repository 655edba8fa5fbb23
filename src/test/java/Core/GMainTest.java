/*
 * Boots the game once in the emulator, then checks the first screen and its size, platform
 * detection when no platform name is given, and ScrollView centring.
 */
package Core;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MainMenuScreen;

public class GMainTest {
	@Test
	public void startsToTheMainMenu() throws Exception {
		Emu.boot();
		assertTrue(Emu.bootState instanceof MainMenuScreen);
		assertEquals(240, GameEngine.width);
		assertEquals(320, GameEngine.height);
		assertTrue(GameEngine.hasPointerEvents);
		Emu.paint();
	}

	@Test
	public void aDeviceWithNoPlatformNameGetsPlatformZero() throws Exception {
		Emu.boot();
		// GameEngine.platform is static and shared with every later test on the same engine, so it
		// is saved here and restored after the check.
		int platform = GameEngine.platform;
		Emu.engine.detectPlatform(GameEngine.hasPointerEvents, null, 0, Emu.engine.version, GameEngine.needsWorkaround);
		assertEquals(0, GameEngine.platform);
		GameEngine.platform = platform;
	}

	@Test
	public void centerOnTargetPutsTheTargetMidView() throws Exception {
		ScrollView v = new ScrollView(1000, 0, 0);
		v.contentHeight = 1000;
		v.setViewport(0, 0, 240, 320);
		// In a 240 x 320 viewport, centring on (500, 500) gives content offsets of 120 - 500 =
		// -380 and 160 - 500 = -340.
		v.centerOnTarget(500, 500);
		java.lang.reflect.Field x = ScrollView.class.getDeclaredField("viewX"), y = ScrollView.class.getDeclaredField("viewY");
		x.setAccessible(true);
		y.setAccessible(true);
		assertEquals(120 - 500, x.getInt(v)); // the content offset: the view's left edge is 380
		assertEquals(160 - 500, y.getInt(v));
	}
}
