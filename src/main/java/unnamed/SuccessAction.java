package unnamed;

/** The result screen's score-report SMS was sent: shows its start label. */
final class SuccessAction implements Core.ScrollListener {

	private final ResultScreen screen;

	SuccessAction(ResultScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		// Shows the start label once the SMS has been sent.
		ResultScreen.showMessage(screen, screen.labelStart);
	}
}
