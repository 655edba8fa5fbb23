package unnamed;

final class CancelCallback
    implements Core.ScrollListener
{

    CancelCallback(MenuScreen owner)
    {
        super();
        action = owner;
    }

    /**
     * Turns the owning MenuScreen's active flag off.
     */
    public final void execute()
    {
        MenuScreen.setActive(action, false);
    }

    private final MenuScreen action;
}
