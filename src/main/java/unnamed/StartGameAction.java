package unnamed;

import Core.GameEngine;

/** The result screen's touch-menu "turn" action: back to the main menu's list, as key 19 does. */
final class StartGameAction implements Core.ScrollListener {

	private final ResultScreen screen;

	StartGameAction(ResultScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		// A call that arrives after the result screen is no longer current does nothing.
		if (GameEngine.instance.currentState != screen) {
			return;
		}
		// The list state is set after the switch, then the menu is rebuilt. The cast relies on the
		// switch taking effect at once.
		GameEngine.instance.changeState((short) 1, false);
		MainMenuScreen.state = 2;
		((MainMenuScreen) GameEngine.instance.currentState).loadMenu();
	}
}
