/*
 * Callback that shows the menu's message box confirming the send, quoting the subscriber field's
 * trimmed text.
 */
package unnamed;

final class SubscribeSuccessListener implements Core.ScrollListener {

   private final MenuScreen screen;


   SubscribeSuccessListener(MenuScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      this.screen.messageBox.show("Sent to the subscriber " + this.screen.subscriberField.getText().trim() + " Success.");
   }
}
