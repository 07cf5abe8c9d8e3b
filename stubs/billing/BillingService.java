// stand-in for the app store's billing service: always answers unpaid
package billing;

/**
 * 支付服务的替身：不连任何支付渠道，pay 一律答"未支付"。
 */
public final class BillingService {

	private static boolean paid = false;

	private BillingService() {
	}

	/**
	 * 支付 amount（金币数）；返回是否已付款。
	 */
	public static boolean pay(int amount) {
		return paid;
	}
}
