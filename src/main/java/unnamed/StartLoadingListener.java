/*
 * When executed with non-blank input text, this switches the owning MenuScreen into loading. It
 * clears the item list, gallery and list position, refreshes, shows a wait message, starts a
 * transition, and sets mode 2 with the cursor just above mid-height. Input that is empty or only
 * whitespace does nothing.
 */
package unnamed;

final class StartLoadingListener implements Core.ScrollListener {
    StartLoadingListener(MenuScreen owner) {
        this.owner = owner;
    }

    public final void execute()
    {
        if (owner.inputField.getString().trim().length() == 0) {
            return;
        }
        MenuScreen.setLoading(owner, true);
        MenuScreen.getItems(owner).removeAllElements();
        owner.list.selected = 0;
        owner.list.resetPosition(0, 0);
        owner.gallery.clear();
        owner.refresh();
        owner.statusText = "... Please wait loading ...";
        MenuScreen.transition(owner, (short) 0, 1);
        owner.mode = 2;
        owner.cursorY = (owner.height >> 1) - 5;
    }

    private final MenuScreen owner;
}
