/*
 * Holds the SDK's client configuration: app, partner and channel ids, device identifiers, model,
 * SDK version and a check flag, plus the API domain from which the static getters build https
 * endpoints. The domain is a static field written by the constructor and setAPI_DOMAIN, so the
 * most recent write from any instance changes the URLs every caller gets. Most endpoints resolve
 * to the same sdk.php path; the server-list family adds the ac=server query and an op parameter.
 */
package com.belnedor.sdk.plugin.data;

public class PConfigInfo {
    /**
     * Static and shared across instances; the URL getters read it at each call, so a URL built
     * before construction has an empty host.
     */
    private static String API_DOMAIN = "";
    private String URL_GAMESERVICE = "";
    private int APPID = 0;
    private int COOPID = 0;
    private int CHANNELID = 0;
    private String IMEI = "";
    private String IMSI = "";
    private String MODEL = "";
    private String VERSION = "";
    /**
     * Not set by the constructor, so it stays 0 until setISCHECK is called.
     */
    private int ISCHECK = 0;

    public static String getCheckLoginPayUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getCheckLoginSessionUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getExitUrl()
    {
	return "https://" + API_DOMAIN + "/sdk.php";
    }
    public static String getInitUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getLastServerUrl() {
	// Relies on getServerListUrl already containing '?', giving
	// ".../sdk.php?ac=server&op=recommend".
	return getServerListUrl() + "&op=recommend";
    }

    public static String getLogininfoUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getNotifyUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getOrderUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getRoleUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }

    public static String getSaveServerUrl() {
	// Gives ".../sdk.php?ac=server&op=last" for the same domain.
	return getServerListUrl() + "&op=last";
    }

    public static String getServerListUrl() {
	return "https://" + API_DOMAIN + "/sdk.php?ac=server";
    }

    public static String getServerUrl() {
	return "https://" + API_DOMAIN + "/sdk.php";
    }


    public PConfigInfo(final String url_gameservice, final int appid,
	    final int coopid, final int channelid, final String imei,
	    final String imsi, final String model, final String sdk_version,
	    final String api_domain) {
	URL_GAMESERVICE = url_gameservice;
	this.APPID = appid;
	this.COOPID = coopid;
	this.CHANNELID = channelid;
	this.IMEI = imei;
	this.IMSI = imsi;
	this.MODEL = model;
	this.VERSION = sdk_version;
	// Overwrites the shared domain, so constructing a second instance redirects the URLs seen
	// through the first.
	API_DOMAIN = api_domain;
    }

    /**
     * Instance getter over the static field; every instance returns the same value.
     */
    public String getAPI_DOMAIN() {
	return API_DOMAIN;
    }

    public int getAPPID() {
	return APPID;
    }

    public int getCHANNELID() {
	return CHANNELID;
    }

    public int getCOOPID() {
	return COOPID;
    }

    public String getIMEI() {
	return IMEI;
    }

    public String getIMSI() {
	return IMSI;
    }

    public int getISCHECK() {
	return ISCHECK;
    }

    public String getMODEL() {
	return MODEL;
    }

    public String getURL_GAMESERVICE() {
	return URL_GAMESERVICE;
    }

    public String getVERSION() {
	return VERSION;
    }

    /**
     * Changes the domain for all instances and all static URL getters.
     */
    public void setAPI_DOMAIN(final String api_domain) {
	API_DOMAIN = api_domain;
    }

    public void setAPPID(final int appid) {
	this.APPID = appid;
    }

    public void setCHANNELID(final int channelid) {
	this.CHANNELID = channelid;
    }

    public void setCOOPID(final int coopid) {
	this.COOPID = coopid;
    }

    public void setIMEI(final String imei) {
	this.IMEI = imei;
    }

    public void setIMSI(final String imsi) {
	this.IMSI = imsi;
    }

    public void setISCHECK(final int ischeck) {
	this.ISCHECK = ischeck;
    }

    public void setMODEL(final String model) {
	this.MODEL = model;
    }

    public void setURL_GAMESERVICE(final String gameservice_url) {
	this.URL_GAMESERVICE = gameservice_url;
    }

    public void setVERSION(final String sdk_version) {
	this.VERSION = sdk_version;
    }

}
