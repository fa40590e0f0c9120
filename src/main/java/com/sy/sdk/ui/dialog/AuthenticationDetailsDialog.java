/*
 * Base screen under the authentication-details title, with nothing of its own.
 */
package com.sy.sdk.ui.dialog;

/**
 * Real-name authentication details.
 */
public class AuthenticationDetailsDialog extends BaseDialog {

    public AuthenticationDetailsDialog() {
        super("实名认证详情");
    }
}
