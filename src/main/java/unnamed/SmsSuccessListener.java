/*
 * Callback that shows a success prompt on the SMS screen, then increments SaveData.stage and
 * saves, so the new value persists.
 */
package unnamed;

final class SmsSuccessListener implements Core.ScrollListener {

   private final SmsPromptScreen screen;


   SmsSuccessListener(SmsPromptScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      System.out.println("Activate! Can succeed");
      SmsPromptScreen.showPrompt(this.screen, "You've successfully activated!");
      ++SaveData.stage;
      SaveData.save();
   }
}
