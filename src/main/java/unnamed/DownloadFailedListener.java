/*
 * Scroll listener that, when executed, shows a fixed text in the owning MenuScreen's message box
 * saying the download message failed to send.
 */
package unnamed;

final class DownloadFailedListener implements Core.ScrollListener {
    private final MenuScreen owner;

    DownloadFailedListener(MenuScreen owner) {
        this.owner = owner;
    }
    public final void execute() {
        owner.messageBox.show("Failed send a message to download the game.");
    }
}
