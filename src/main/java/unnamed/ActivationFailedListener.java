/*
 * Scroll listener that, when executed, shows "Activation failed" on its owning SmsPromptScreen
 * through showSelectMessage.
 */
package unnamed;

final class ActivationFailedListener implements Core.ScrollListener {
    ActivationFailedListener(SmsPromptScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        SmsPromptScreen.showSelectMessage(owner, "Activation failed");
    }

    private final SmsPromptScreen owner;
}
