package unnamed;

/**
 * Reports a successful send by naming the subscriber from the input field.
 */
final class SubscribeSuccessListener implements Core.ScrollListener {

   private final SubscribeScreen screen;


   SubscribeSuccessListener(SubscribeScreen screen) {
      this.screen = screen;
   }

   public final void onSuccess() {
      // The field text is trimmed so stray spaces do not show in the message.
      this.screen.messageBox.show("Sent to the subscriber" + this.screen.subscriberField.getText().trim() + " Success.");
   }
}
