package Core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test harness: starts the real GMain in MicroEmulator without a display, as its Headless launcher
 * does, waits for the main menu, then stops the canvas thread so that tests drive the engine tick
 * by tick.
 */
public final class Emu {

	public static GameEngine engine;

	/** The state the game had reached when boot returned. */
	public static GameState bootState;

	/** Key codes as MicroEmulator's default device sends them. */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static synchronized GameEngine boot() throws Exception {
		// Boots only once per JVM, so every test shares one engine and its static state.
		if (engine != null) return engine;
		Headless headless = new Headless();
		// Headless keeps its emulator in a private field, so reflection is the only way to reach
		// it.
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(headless);
		// Saves go to an in-memory record store. The screen is 240 x 320. With the system class
		// loader, tests and the MIDlet share the same classes and statics.
		common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--usesystemclassloader",
				"--resizableDevice", "240", "320", "Core.GMain"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		common.initMIDlet(true);
		// Gives the MIDlet 20 seconds to reach the main menu.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			GMain m = GMain.gMidlet;
			if (m != null && m.m_canvas != null) {
				GameEngine e = GameCanvas.getEngine(m.m_canvas);
				// State 1 is the main menu.
				if (e.currentState != null && e.currentState.stateId == 1) {
					// Once the canvas thread is stopped, only tick() advances the game.
					m.m_canvas.stop();
					engine = e;
					bootState = e.currentState;
					return e;
				}
			}
			Thread.sleep(20);
		}
		throw new IllegalStateException("the main menu was not reached");
	}

	/** Runs n game ticks, as the canvas loop does. */
	public static void tick(int n) {
		for (int i = 0; i < n; i++) {
			// A state change requested during the previous tick takes effect before the next one.
			GameState.applyRequestedState();
			engine.tick();
		}
	}

	public static void key(int code) {
		// Presses and releases the key, so nothing stays held.
		engine.keyPressed(code);
		engine.keyReleased(code);
	}

	public static void tap(int x, int y) {
		engine.pointerPressed(x, y);
		engine.pointerReleased(x, y);
	}

	public static void paint() {
		// Paints into a throwaway image the size of the screen.
		engine.paintState(Image.createImage(GameEngine.width, GameEngine.height).getGraphics());
	}

	public static GameState state() {
		return engine.currentState;
	}

	public static void go(int id) {
		engine.changeState((short) id, false);
	}
}
