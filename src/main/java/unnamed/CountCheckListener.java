package unnamed;

final class CountCheckListener implements Core.ScrollListener {
    private final MenuScreen owner;

    CountCheckListener(MenuScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        boolean needMore = false;
        // The list on show is checked: the player list when usePlayers is set, else the item list.
        if (owner.usePlayers) {
            if (MenuScreen.getPlayers(owner).size() < MenuScreen.getPlayerLimit(owner)) {
                needMore = true;
            }
        } else if (MenuScreen.getItems(owner).size() < MenuScreen.getItemLimit(owner)) {
            needMore = true;
        }
        // Below the limit, key 13 is released so the transition is not retriggered by the held
        // key.
        if (needMore) {
            Core.KeyInput.releaseKey((short) 13);
            MenuScreen.transition(owner, (short) 0, 1);
        }
    }
}
