// Stand-in for the U8 channel SDK's login token (com.u8.sdk.verify.UToken): who signed in and the
// session token the sign-in service issued.
package com.u8.sdk.verify;

public class UToken {
    private final String userID;
    private final String sdkUserID;
    private final String username;
    private final String sdkUsername;
    private final String token;

    public UToken(String userID, String sdkUserID, String username, String sdkUsername, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
    }

    public String getUserID() { return userID; }
    public String getSdkUserID() { return sdkUserID; }
    public String getUsername() { return username; }
    public String getSdkUsername() { return sdkUsername; }
    public String getToken() { return token; }

    @Override
    public String toString() {
        return "UToken{userID=" + userID + ", username=" + username + ", token=" + token + "}";
    }
}
