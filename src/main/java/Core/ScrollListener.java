package Core;

/** A one-method callback: list edges, SMS outcomes, menu actions. */
public interface ScrollListener {
	/**
	 * Runs on the caller's thread; SmsSender calls it from its send thread.
	 */
	void execute();
}
