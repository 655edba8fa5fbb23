package unnamed;

/** The result screen's score-report SMS failed: shows its retry label. */
final class FailAction implements Core.ScrollListener {

	private final ResultScreen screen;

	FailAction(ResultScreen screen) {
		this.screen = screen;
	}

	/**
	 * Runs when the score-report SMS fails; the retry label goes up in its message box.
	 */
	public final void execute() {
		ResultScreen.showMessage(screen, screen.labelRetry);
	}
}
