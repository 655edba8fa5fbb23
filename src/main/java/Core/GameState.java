package Core;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen: the hooks GameEngine calls, the content area, drawing helpers and
 * navigation between states.
 */
public abstract class GameState {

	public short stateId;
	public GameState parentState;
	public GameState childState;

	/** Content area; the whole screen unless setArea narrows it. */
	public int left, top, width, height;

	/**
	 * -1 means no request; a second request before the next tick replaces the first.
	 */
	private static short pending = -1;
	private static boolean pendingOverlay;

	//##########################################################
	//# Hooks called by GameEngine
	//##########################################################
	public void init() {}
	public void start() {}
	/**
	 * Each state starts with the whole screen as its area.
	 */
	public void prepare() {
		left = 0;
		top = 0;
		width = GameEngine.width;
		height = GameEngine.height;
	}
	public void dispose() {}
	public void onSizeChanged() {}
	public void keyPressed(int key) {}
	public void pointerPressed(int area, int x, int y) {}
	public void pointerTapped(int area, int x, int y) {}
	public void pointerSwiped(int area, int x, int y, int duration, int startX, int startY) {}
	public void pointerDragged(int x, int y) {}
	public void pointerReleased(int area, int x, int y) {}
	public abstract void paint(Graphics g);
	public abstract void update();

	//##########################################################
	//# Area
	//##########################################################
	protected final void setArea(int prefWidth, int prefHeight, int bottomMargin) {
		left = 0;
		top = 0;
		width = GameEngine.width;
		height = GameEngine.height - bottomMargin;
	}

	//##########################################################
	//# Drawing
	//##########################################################
	protected final void drawText(Graphics g, String s, int x, int y, int align) {
		GameEngine.instance.screenLayer.drawText(g, s, x, y, align);
	}

	protected final void drawTitle(Graphics g, String s, int x, int y, int align) {
		GameEngine.instance.overlayLayer.drawText(g, s, x, y, align);
	}

	protected final void drawColoredText(Graphics g, String s, int x, int y, int align) {
		g.setColor(0xFFFF00);
		g.drawString(s, x, y, RenderLayer.anchor(align));
	}

	/** Draws with the caller's current font and colour. */
	protected final void drawLabel(Graphics g, String s, int x, int y, int align) {
		g.drawString(s, x, y, RenderLayer.anchor(align));
	}

	protected final void drawBackground(Graphics g) {
		g.setColor(0);
		g.fillRect(left, top, width, height);
	}

	/** Draws a border round the area and restores a full-screen clip. */
	protected final void drawFrame(Graphics g) {
		// The clip is widened first so a narrower clip left over from painting the content cannot
		// cut the border.
		g.setClip(0, 0, GameEngine.width, GameEngine.height);
		g.setColor(0x808080);
		g.drawRect(left, top, width - 1, height - 1);
	}

	//##########################################################
	//# Navigation
	//##########################################################
	/** Leaves this state (and any overlay parents) for a new one, at once. */
	protected final void changeState(short id) {
		// Parents beneath an overlay are disposed here, nearest first; this state itself is not
		// disposed here.
		GameState p = parentState;
		while (p != null) {
			p.dispose();
			p = p.parentState;
		}
		GameEngine.instance.changeState(id, false);
	}

	/** Opens a state over this one; this one stays alive and is painted beneath it. */
	protected final void openOverlay(short id) {
		GameEngine.instance.changeState(id, true);
	}

	/** Closes an overlay back to its parent, or goes back to the previous state, or the menu. */
	protected final void close() {
		GameState p = parentState;
		if (p != null) {
			// Dispose and unlink both ways before the parent becomes current, so it never holds a
			// disposed child.
			dispose();
			p.childState = null;
			parentState = null;
			GameEngine.instance.setState(p, false);
		} else {
			GameState prev = GameEngine.instance.previousState;
			// Falls back to state 1 when there is no previous state or it is this one, so close
			// never reopens itself.
			changeState(prev != null && prev != this ? prev.stateId : (short) 1);
		}
	}

	protected final void exitGame() {
		GMain.gMidlet.destroyApp(true);
	}

	/** Asks for a state change that the game loop applies on its next tick. */
	public static void requestState(short id) {
		GameState cur = GameEngine.instance.currentState;
		// Taken at request time: asked for from state 4, the new state opens as an overlay; from
		// any other state it replaces the current one.
		pendingOverlay = cur != null && cur.stateId == 4;
		pending = id;
	}

	static void applyRequestedState() {
		if (pending >= 0) {
			// pending is cleared before the change so a request made during it survives until the
			// next tick.
			short s = pending;
			pending = -1;
			GameEngine.instance.changeState(s, pendingOverlay);
		}
	}
}
