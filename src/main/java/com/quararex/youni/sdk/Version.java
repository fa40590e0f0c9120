/*
 * Holds the expected package name, minimum version code, signing fingerprints, download URL and
 * message, preset in the constructor; every field is public and each setter overwrites one value.
 */
package com.quararex.youni.sdk;

public class Version {
	public int expectedVersion;
	public String  sha1;
	public String  pkg;
	public String  md5;
	public String  url;
	public String msg;
	public Version()
	{
		expectedVersion = 122;
		msg = "版本过低?需为4.6以上版本";
		// Fingerprints are colon-separated hex, the same layout that doFingerprint in ApkHelper
		// produces.
		sha1 = "B7:D9:C6:68:BF:03:06:68:7D:75:E5:C0:55:87:EA:80:18:82:A1:71";
		pkg = "com.quararex.youni";
		md5 = "51:22:6E:21:C8:75:02:DC:60:EB:73:3D:DD:97:82:27";
		url = "http://app.example/download/android?net=web&from=sdp_sdk";
	}
	public void setExpectedVersion(int n)
	{
		expectedVersion = n;
	}
	public void setMd5(String s)
	{
		md5 = s;
	}
	public void setMsg(String s)
	{
		msg = s;
	}
	public void setPkg(String s)
	{
		pkg = s;
	}
	public void setSha1(String s)
	{
		sha1 = s;
	}
	public void setUrl(String s)
	{
		url = s;
	}
}
