package unnamed;

final class CancelCallback
    implements Core.ScrollListener
{

    CancelCallback(MenuScreen owner)
    {
        this.owner = owner;
    }

    /**
     * Turns the owning MenuScreen's active flag off.
     */
    public final void execute()
    {
        MenuScreen.setActive(owner, false);
    }

    private final MenuScreen owner;
}
