package com.belnedor.sdk.data;

import java.util.ArrayList;

/**
 * Data model holding string and integer values,
 * plus the region name and dialing code lists
 */
public class RegionInfo {

    private String title = "";
    private int amount = 0;
    private int count = 0;

    private String sinaAppId = "";

    private String sinaAppSecret = "";
    private String qqAppId = "";
    private String qqAppSecret = "";

    private int height = 0;
    private int stage = 0;
    private int sortOrder = 0;
    private int kind = 0;
    private int flag = 0;
    private int mode = 0;
    private int state = 0;
    private int rank = 0;
    private int score = 0;
    private int quota = 0;
    private int ratio = 0;
    private int slot = 0;
    private int realNamePopup = 0;
    private int offset = 0;
    private int volume = 0;
    private int realNameLogin = 0;
    private int realNameLoginOpen = 0;


    private int noticeStatus = 0;

    private String noticeUrl = "";
    private String extra = "";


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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setQqAppSecret(String qqAppSecret) {
        this.qqAppSecret = qqAppSecret;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getRealNameLoginOpen() {
        return realNameLoginOpen;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRealNamePopup() {
        return realNamePopup;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStage() {
        return stage;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getKind() {
        return kind;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getFlag() {
        return flag;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getMode() {
        return mode;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getState() {
        return state;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRank() {
        return rank;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getScore() {
        return score;
    }

    public int getQuota() {
        return quota;
    }

    public int getRatio() {
        return ratio;
    }

    public int getSlot() {
        return slot;
    }

    public int getVolume() {
        return volume;
    }

    public String getExtra() {
        return extra;
    }
}
