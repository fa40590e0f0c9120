package com.belnedor.sdk.plugin.data;

/**
 * Mutable holder for one payment order: app and channel ids, user and character ids, server,
 * product id, name and count, price and currency amounts, a rate, and order ids plus extra info.
 * Fields are set one at a time through setters with no validation or cross-checks, so reference
 * fields stay null and numeric ones 0 until assigned.
 */
public class POrderInfo {
    private int appid;
    /**
     * Kept as text; nothing in this class relates it to gold or money numerically.
     */
    private String changeRate;
    private int channelid;
    private String charId;
    private String cporderid;
    private String cuid;
    private String extinfo;
    /**
     * Stored as float, so it keeps about seven significant digits and holds a value such as 0.1
     * only approximately.
     */
    private float gold;
    /**
     * Same float precision as gold; the setter stores the value unrounded.
     */
    private float money;
    private String orderid;
    /**
     * No check here keeps it positive; 0 until set.
     */
    private int productCount;
    private String productId;
    private String productname;
    private String serverId;
    private String uid;

    public int getAppid() {
	return this.appid;
    }

    public String getChangeRate() {
	return this.changeRate;
    }

    public int getChannelid() {
	return this.channelid;
    }

    public String getCharId() {
	return this.charId;
    }

    public String getCporderid() {
	return this.cporderid;
    }

    public String getCuid() {
	return this.cuid;
    }

    public String getExtinfo() {
	return this.extinfo;
    }

    public float getGold() {
	return this.gold;
    }

    public float getMoney() {
	return this.money;
    }

    public String getOrderid() {
	return this.orderid;
    }

    public int getProductCount() {
	return this.productCount;
    }

    public String getProductId() {
	return this.productId;
    }

    public String getProductname() {
	return this.productname;
    }

    public String getServerId() {
	return this.serverId;
    }

    public String getUid() {
	return this.uid;
    }

    public void setAppid(final int appid) {
	this.appid = appid;
    }

    public void setChangeRate(final String changeRate) {
	this.changeRate = changeRate;
    }

    public void setChannelid(final int channelid) {
	this.channelid = channelid;
    }

    public void setCharId(final String charId) {
	this.charId = charId;
    }

    public void setCporderid(final String cporderid) {
	this.cporderid = cporderid;
    }

    public void setCuid(final String cuid) {
	this.cuid = cuid;
    }

    public void setExtinfo(final String extinfo) {
	this.extinfo = extinfo;
    }

    public void setGold(final float gold) {
	this.gold = gold;
    }

    public void setMoney(final float money) {
	this.money = money;
    }

    public void setOrderid(final String orderid) {
	this.orderid = orderid;
    }

    public void setProductCount(final int productCount) {
	this.productCount = productCount;
    }

    public void setProductId(final String productId) {
	this.productId = productId;
    }

    public void setProductname(final String productname) {
	this.productname = productname;
    }

    public void setServerId(final String serverId) {
	this.serverId = serverId;
    }

    public void setUid(final String uid) {
	this.uid = uid;
    }

}
