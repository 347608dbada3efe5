// Stand-in for the UC game SDK's placed order.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private final String orderId;
	private final int amount;

	public OrderInfo(String orderId, int amount) {
		this.orderId = orderId;
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderAmount() {
		return amount;
	}

	public int getPayWay() {
		return 0;
	}
}
