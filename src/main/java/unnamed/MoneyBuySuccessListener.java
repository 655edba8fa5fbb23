/*
 * Callback that acts only when no SMS send is pending. It then shows a success message on its shop
 * panel, adds LoadingScreen2.scoreLimit to the player's money and saves.
 */
package unnamed;

import Core.SmsSender;
import Core.ScrollListener;

final class MoneyBuySuccessListener implements ScrollListener {
	private final ShopPanel shopPanel;

	MoneyBuySuccessListener(ShopPanel shopPanel) {
		this.shopPanel = shopPanel;
	}

	public void execute() {
		if (!SmsSender.pending) {
			ShopPanel.showMessage(shopPanel,"Money buy successfull");
			PlayerData.money += LoadingScreen2.scoreLimit;
			SaveData.save();
		}
	}

}
