package store.billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app store's in-app billing service, which cannot be reached here.
 * It answers every purchase request with RESPONSE_UNPAID, so licence checks stay in force.
 * Only test code (in this package, among the tests) may set isPaid.
 */
public class StoreBillingService {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_UNPAID = 1;

	static boolean isPaid = false;

	public static int purchase(Context context, String sku) {
		int response = isPaid ? RESPONSE_OK : RESPONSE_UNPAID;
		Log.i("StoreBillingService", "purchase " + sku + " -> " + response);
		return response;
	}
}
