/*
 * Plain mutable holder for one purchase request passed from the game to a channel. Setters store
 * values as given with no checks, and unset fields stay null or 0. In the channel tests, with mid
 * m1, orderId o1, userInfo u1, cid 3 and moyoAppId 7, the 178 and 360 channels send m1|7|3|o1|u1
 * as extra data.
 */
package com.lorvaria.sdk;

// 游戏传入的支付订单 (价格单位: 元)
public class MoyoPayInfo {
	private String mid;
	private String orderId;
	private String userInfo;
	/**
	 * Whole currency units; the 360 test expects price 6 to be sent as amount 600.
	 */
	private int price;
	/**
	 * Quantity of the product; the 178 test expects count 60 with productName gem to form the
	 * description 60gem.
	 */
	private int count;
	private int waresId;
	private String productId;
	private String productName;
	private String roleId;
	private String roleName;
	/**
	 * Level is kept as text, as are balance and vip, not as a number.
	 */
	private String lv;
	private String serverId;
	private String serverName;
	private String balance;
	private String vip;
	private String partyName;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getWaresId() {
		return waresId;
	}

	public void setWaresId(int waresId) {
		this.waresId = waresId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
