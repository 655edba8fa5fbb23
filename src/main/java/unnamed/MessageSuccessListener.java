/*
 * Scroll listener that, when executed, shows a success message in the owning MenuScreen's message
 * box, built around the text of its recipient field.
 */
package unnamed;

final class MessageSuccessListener implements Core.ScrollListener {
    private final MenuScreen owner;
    MessageSuccessListener(MenuScreen owner) {
        this.owner = owner;
    }
    public final void execute()
    {
        owner.messageBox.show((new StringBuffer()).append("You sent to a message ").append(owner.recipient.text).append(" Success.").toString());
    }
}
