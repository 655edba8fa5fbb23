/*
 * Callback that shows a "Money buy failure" message on the shop panel it was built with.
 */
package unnamed;

import Core.ScrollListener;

final class MoneyBuyFailureListener implements ScrollListener {
	private final ShopPanel shopPanel;

	MoneyBuyFailureListener(ShopPanel shopPanel) {
		this.shopPanel = shopPanel;
	}

	public void execute() {
		ShopPanel.showMessage(shopPanel,"Money buy failure");
	}
}
