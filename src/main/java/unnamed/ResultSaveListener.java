package unnamed;

/**
 * Scroll callback that prints a marker and hands the result screen to ResultScreen.submitFrom when
 * the action succeeds.
 */
final class ResultSaveListener implements ScrollListener {
	
	private final ResultScreen screen;
	
	ResultSaveListener(ResultScreen screen) {
		this.screen = screen;
	}
	
	public final void onSuccess() {
		System.out.println("Save----------------");
		ResultScreen.submitFrom(screen);
	}
}
