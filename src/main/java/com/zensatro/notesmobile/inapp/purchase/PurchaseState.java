package com.zensatro.notesmobile.inapp.purchase;

import com.zensatro.notesmobile.inapp.plan.IInAppPlan;

/**
 * The premium purchase, as the billing service last reported it, and the free limits that hold
 * until it is purchased: a few notebooks, a few pages each, no PDF export and no file import.
 */
public class PurchaseState implements IInAppPlan {

	public static final int FREE_NOTEBOOKS = 5;
	public static final int FREE_PAGES = 20;

	private boolean purchased;

	public void setPurchased(final boolean purchased) {
		this.purchased = purchased;
	}

	@Override
	public boolean isUnlocked() {
		return purchased;
	}

	@Override
	public boolean canAddNotebook(final int notebookCount) {
		return purchased || notebookCount < FREE_NOTEBOOKS;
	}

	@Override
	public boolean canAddPages(final int pageCount) {
		return purchased || pageCount < FREE_PAGES;
	}

	@Override
	public boolean isFileImportEnabled() {
		return purchased;
	}

	@Override
	public boolean canRestore(final int notebookCount, final int pageCount) {
		return purchased || (notebookCount <= FREE_NOTEBOOKS && pageCount <= FREE_PAGES);
	}
}
