package store.billing;

/** Test side of the billing stand-in: lets a test have the store answer "paid". */
public final class SettingsBilling {

	private SettingsBilling() {
	}

	public static void setPaid(boolean paid) {
		StoreBillingService.isPaid = paid;
	}
}
