package unnamed;

import Core.Billing;
import Core.ScrollListener;

final class MoneyBuySuccessListener implements ScrollListener {
	private final ShopPanel shopPanel;

	MoneyBuySuccessListener(ShopPanel shopPanel) {
		this.shopPanel = shopPanel;
	}

	public void onSuccess() {
		// Credits only when no billing operation is pending.
		if (!Billing.pending) {
			ShopPanel.showMessage(shopPanel,"Money buy successfull");
			PlayerData.money += LoadingScreen2.scoreLimit;
			// Saved immediately so the purchased money persists.
			SaveData.save();
		}
	}

}
