package unnamed;

final class CancelCallback
    implements Core.ScrollListener
{

    CancelCallback(ListScreen owner)
    {
        super();
        action = owner;
    }

    /**
     * Turns the owning ListScreen's active flag off.
     */
    public final void invoke()
    {
        ListScreen.setActive(action, false);
    }

    private final ListScreen action;
}
