/*
 * Holds three values fixed at construction (title, amount, count), a set of integer switches, and
 * Sina and QQ app credentials that are filled in one by one through setters. It also provides two
 * static lists of region names and dialing codes. No setter checks or converts anything: each
 * stores its argument as given, and each getter returns the field as it is. The static methods
 * build a new list on every call, so a caller may edit the returned list without affecting later
 * calls. Entries at the same index in the two lists belong together.
 */
package com.belnedor.sdk.data;

import java.util.ArrayList;

/**
 * Data model holding string and integer values,
 * plus the region name and dialing code lists
 */
public class RegionInfo {

    /**
     * Assigned only in the constructor; amount and count are read through getAmount and getCount.
     */
    private String title = "";
    private int amount = 0;
    private int count = 0;

    /**
     * Credential strings are stored and returned unchanged; a setter given null stores null, which
     * the matching getter then returns.
     */
    private String sinaAppId = "";

    private String sinaAppSecret = "";
    private String qqAppId = "";
    private String qqAppSecret = "";

    /**
     * Integer switches named after features; each starts at 0 and this class sets no range on
     * them, so any int a setter receives, negative included, is kept.
     */
    private int thirdLogin = 0;
    private int qqLogin = 0;
    private int sinaLogin = 0;
    private int weixinLogin = 0;
    private int community = 0;
    private int moreGames = 0;
    private int accountCenter = 0;
    private int payLog = 0;
    private int giftPack = 0;
    private int closeRegister = 0;
    private int closeLogin = 0;
    private int closePay = 0;
    private int realNamePopup = 0;
    private int quickRegister = 0;
    private int phoneRegister = 0;
    private int realNameLogin = 0;
    private int realNameLoginOpen = 0;


    /**
     * Set and read apart from noticeUrl, so nothing here keeps a status and a URL in step.
     */
    private int noticeStatus = 0;

    private String noticeUrl = "";
    private String customerService = "";


    /**
     * Overwrites the three field initializers with the arguments, a null title included; every
     * other field keeps its initial value until its setter runs.
     */
    public RegionInfo(String title, int amount, int count) {
        this.title = title;
        this.amount = amount;
        this.count = count;
    }

    /**
     * Returns the standard list of region names
     * @return ArrayList of region names
     */
    public static final ArrayList<String> getRegionNames() {
        // Built in the same order as getCountryCodes, so the name at index 0 goes with the code at
        // index 0, and likewise for index 1.
        ArrayList<String> regionNames = new ArrayList<String>();
        regionNames.add("台湾");
        regionNames.add("大陆");
        return regionNames;
    }

    /**
     * Returns the dialing codes matching the region names
     * @return ArrayList of country codes
     */
    public static final ArrayList<String> getCountryCodes() {
        ArrayList<String> countryCodes = new ArrayList<String>();
        // Digits only, without a leading plus sign: index 0 holds 886 and index 1 holds 86,
        // matching the region names at those indexes.
        countryCodes.add("886");
        countryCodes.add("86");
        return countryCodes;
    }

    public int getAmount() {
        return amount;
    }

    public void setRealNameLogin(int realNameLogin) {
        this.realNameLogin = realNameLogin;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public int getCount() {
        return count;
    }

    /**
     * Separate from realNameLogin; setting one of the two leaves the other unchanged.
     */
    public void setRealNameLoginOpen(int realNameLoginOpen) {
        this.realNameLoginOpen = realNameLoginOpen;
    }

    public void setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public void setNoticeStatus(int noticeStatus) {
        this.noticeStatus = noticeStatus;
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        this.sinaAppSecret = sinaAppSecret;
    }

    public int getRealNameLogin() {
        return realNameLogin;
    }

    public void setRealNamePopup(int realNamePopup) {
        this.realNamePopup = realNamePopup;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    public void setThirdLogin(int thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public void setQqAppSecret(String qqAppSecret) {
        this.qqAppSecret = qqAppSecret;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public void setQqLogin(int qqLogin) {
        this.qqLogin = qqLogin;
    }

    public int getRealNameLoginOpen() {
        return realNameLoginOpen;
    }

    public void setSinaLogin(int sinaLogin) {
        this.sinaLogin = sinaLogin;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public void setWeixinLogin(int weixinLogin) {
        this.weixinLogin = weixinLogin;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setCommunity(int community) {
        this.community = community;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    public void setMoreGames(int moreGames) {
        this.moreGames = moreGames;
    }

    public int getRealNamePopup() {
        return realNamePopup;
    }

    public void setAccountCenter(int accountCenter) {
        this.accountCenter = accountCenter;
    }

    public int getQqLogin() {
        return qqLogin;
    }

    public void setPayLog(int payLog) {
        this.payLog = payLog;
    }

    public int getSinaLogin() {
        return sinaLogin;
    }

    public void setGiftPack(int giftPack) {
        this.giftPack = giftPack;
    }

    public int getWeixinLogin() {
        return weixinLogin;
    }

    public void setCloseRegister(int closeRegister) {
        this.closeRegister = closeRegister;
    }

    public int getCommunity() {
        return community;
    }

    public void setCloseLogin(int closeLogin) {
        this.closeLogin = closeLogin;
    }

    public int getMoreGames() {
        return moreGames;
    }

    public void setClosePay(int closePay) {
        this.closePay = closePay;
    }

    public int getAccountCenter() {
        return accountCenter;
    }

    public void setQuickRegister(int quickRegister) {
        this.quickRegister = quickRegister;
    }

    public int getPayLog() {
        return payLog;
    }

    public void setPhoneRegister(int phoneRegister) {
        this.phoneRegister = phoneRegister;
    }

    public int getGiftPack() {
        return giftPack;
    }

    public int getCloseRegister() {
        return closeRegister;
    }

    public int getCloseLogin() {
        return closeLogin;
    }

    public int getClosePay() {
        return closePay;
    }

    public int getPhoneRegister() {
        return phoneRegister;
    }

    public String getCustomerService() {
        return customerService;
    }
}
