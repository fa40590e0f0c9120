package com.belnedor.sdk.plugin.data;

/**
 * Mutable holder for a game role: its id, name, level and creation time as text, the server id and
 * name, user ids, and app and channel numbers. Setters store values as given with no validation,
 * so reference fields stay null until assigned.
 */
public class PRoleInfo {
    private int appid;
    private int channelid;
    private String cuid;
    /**
     * Stored as text in whatever format the caller supplies; nothing here parses it.
     */
    private String rolectime;
    private String roleid;
    /**
     * Text rather than a number; Utils.checkInt would turn a non-numeric level into 0.
     */
    private String rolelevel;
    private String rolename;
    private String serverid;
    private String servername;
    private String uid;

    public int getAppid() {
	return this.appid;
    }

    public int getChannelid() {
	return this.channelid;
    }

    public String getCuid() {
	return this.cuid;
    }

    public String getRolectime() {
	return this.rolectime;
    }

    public String getRoleid() {
	return this.roleid;
    }

    public String getRolelevel() {
	return this.rolelevel;
    }

    public String getRolename() {
	return this.rolename;
    }

    public String getServerid() {
	return this.serverid;
    }

    public String getServername() {
	return this.servername;
    }

    public String getUid() {
	return this.uid;
    }

    public void setAppid(final int appid) {
	this.appid = appid;
    }

    public void setChannelid(final int channelid) {
	this.channelid = channelid;
    }

    public void setCuid(final String cuid) {
	this.cuid = cuid;
    }

    public void setRolectime(final String rolectime) {
	this.rolectime = rolectime;
    }

    public void setRoleid(final String roleid) {
	this.roleid = roleid;
    }

    public void setRolelevel(final String rolelevel) {
	this.rolelevel = rolelevel;
    }

    public void setRolename(final String rolename) {
	this.rolename = rolename;
    }

    public void setServerid(final String serverid) {
	this.serverid = serverid;
    }

    public void setServername(final String servername) {
	this.servername = servername;
    }

    public void setUid(final String uid) {
	this.uid = uid;
    }

}
