/*
 * Adapts a ResultScreen to the ScrollListener callback: execute logs a marker and passes the held
 * screen to ResultScreen.submitFrom.
 */
package unnamed;

final class ResultSaveListener implements Core.ScrollListener {
	
	private final ResultScreen screen;
	
	ResultSaveListener(ResultScreen screen) {
		this.screen = screen;
	}
	
	public final void execute() {
		System.out.println("Save----------------");
		ResultScreen.submitFrom(screen);
	}
}
