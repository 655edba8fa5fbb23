package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: owns the GameEngine, runs the game thread (about 20 ticks a second) and
 * hands paint, key, pointer and size events to the engine.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/** Milliseconds per tick. */
	private static final int FRAME_TIME = 50;

	private final GameEngine engine;

	/** Held while the engine runs a tick, handles an event or paints, so these never overlap. */
	private final Object lock = new Object();

	private volatile boolean alive = true;

	public GameCanvas(GMain midlet) {
		engine = new GameEngine();
		setFullScreenMode(true);

		String platformName = System.getProperty("microedition.platform");
		String version = midlet.getAppProperty("MIDlet-Version");
		if (version == null) {
			version = "1.0";
		}
		// FIRE is passed as the device's own key code for that game action.
		engine.detectPlatform(hasPointerEvents(), platformName, getKeyCode(FIRE), version, false);

		new Thread(this).start();
	}

	static GameEngine getEngine(GameCanvas c) {
		return c.engine;
	}

	/** Ends the game thread; waits for a running tick to finish first. */
	void stop() {
		// Taking the lock means alive turns false only between ticks, never while one is running.
		synchronized (lock) {
			alive = false;
		}
	}

	public void run() {
		synchronized (lock) {
			if (!alive) return;
			// Runs on the game thread under the lock; until a state exists, ready() is false, so
			// paint clears to black and input is dropped.
			engine.initScreen(getWidth(), getHeight());
		}
		while (alive) {
			long start = System.currentTimeMillis();
			synchronized (lock) {
				if (!alive) break;
				// A requested change is applied before the tick and under the same lock, so paint
				// and events never see a half-switched state.
				GameState.applyRequestedState();
				engine.tick();
			}
			// the tick may have closed the game, and then the display no longer paints
			if (!alive) break;
			repaint();
			serviceRepaints();
			// Sleeps out the rest of the 50 ms: a 30 ms tick sleeps 20, and a tick of 49 ms or
			// more still sleeps 1 ms.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private boolean ready() {
		return alive && engine.currentState != null;
	}

	protected void paint(Graphics g) {
		synchronized (lock) {
			if (ready()) {
				engine.paintState(g);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			if (ready()) engine.keyPressed(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (lock) {
			if (ready()) engine.keyReleased(keyCode);
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			if (ready()) engine.pointerPressed(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (lock) {
			if (ready()) engine.pointerDragged(x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			if (ready()) engine.pointerReleased(x, y);
		}
	}

	protected void sizeChanged(int w, int h) {
		synchronized (lock) {
			if (alive) engine.sizeChanged(w, h);
		}
	}

	protected void hideNotify() {
		if (ready()) engine.hideNotify();
	}

	protected void showNotify() {
		if (ready()) engine.showNotify();
	}
}
