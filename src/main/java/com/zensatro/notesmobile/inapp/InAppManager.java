package com.zensatro.notesmobile.inapp;

import android.support.v4.app.FragmentManager;

import com.zensatro.notesmobile.dialog.InAppDialog;
import com.zensatro.notesmobile.inapp.plan.IInAppPlan;
import com.zensatro.notesmobile.inapp.purchase.PurchaseState;

/**
 * Holds what the billing service reported (through {@link InAppPurchaser}) and opens the purchase
 * prompt where a free limit is reached.
 */
public class InAppManager {

	private static InAppManager instance;

	private final PurchaseState state = new PurchaseState();

	private String price;

	public static synchronized InAppManager getInstance() {
		if (instance == null) {
			instance = new InAppManager();
		}
		return instance;
	}

	public IInAppPlan getPlan() {
		return state;
	}

	/** The store's price of the upgrade, or null when it is not known. */
	public String getPrice() {
		return price;
	}

	public void showPurchaseDialog(final FragmentManager fragmentManager) {
		new InAppDialog().show(fragmentManager, "InAppDialog");
	}

	void update(final boolean purchased, final String price) {
		state.setPurchased(purchased);
		if (price != null) {
			this.price = price;
		}
	}
}
