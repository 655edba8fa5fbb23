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
		assertTrue(GameEngine.altRendering);
		Emu.paint();
	}
}
