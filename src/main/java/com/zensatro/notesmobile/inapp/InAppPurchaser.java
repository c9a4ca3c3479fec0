package com.zensatro.notesmobile.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import stub.billing.BillingService;

/**
 * Talks to the billing service for the premium upgrade and hands its answers to the
 * {@link InAppManager}.
 */
public class InAppPurchaser {

	static final String PREMIUM = "premium";

	private InAppManager manager;

	public InAppPurchaser(final Context context) {
	}

	public void setManager(final InAppManager manager) {
		this.manager = manager;
	}

	/** Reads what is owned and the price. */
	public void setup() {
		manager.update(BillingService.isPurchased(PREMIUM), BillingService.getPrice(PREMIUM));
	}

	/** The purchase flow answers at once, so no activity result is this purchaser's. */
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		return false;
	}

	public void purchase(final Activity activity) {
		manager.update(BillingService.purchase(PREMIUM), null);
	}
}
