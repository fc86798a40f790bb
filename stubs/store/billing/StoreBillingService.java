package store.billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app store's in-app billing service, which cannot be reached here.
 * It answers every purchase request with RESPONSE_UNPAID, so licence checks stay in force.
 * A test may call setPaid(true) to have it answer RESPONSE_OK instead. Requests are recorded.
 */
public class StoreBillingService {
	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_UNPAID = 1;

	static boolean isPaid = false;
	static String lastSku = null;

	public static void setPaid(boolean paid) {
		isPaid = paid;
	}

	// Sku of the last purchase request, or null.
	public static String getLastSku() {
		return lastSku;
	}

	public static int purchase(Context context, String sku) {
		lastSku = sku;
		int response = isPaid ? RESPONSE_OK : RESPONSE_UNPAID;
		Log.i("StoreBillingService", "purchase " + sku + " -> " + response);
		return response;
	}
}
