package stub.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers
 * "not purchased" for every product, and a purchase never goes through; only a test's own call to
 * {@link #setPurchased(String, boolean)} changes what is owned.
 */
public final class BillingService {

	private static final Set<String> owned = new HashSet<String>();

	private BillingService() {
	}

	public static synchronized boolean isPurchased(final String product) {
		return owned.contains(product);
	}

	/** For tests only: what the store would report as owned. */
	public static synchronized void setPurchased(final String product, final boolean purchased) {
		if (purchased) {
			owned.add(product);
		} else {
			owned.remove(product);
		}
	}

	/** The purchase flow: answers whether the product is owned afterwards (never bought here). */
	public static boolean purchase(final String product) {
		return isPurchased(product);
	}

	/** The store's localized price; this stand-in knows none. */
	public static String getPrice(final String product) {
		return null;
	}
}
