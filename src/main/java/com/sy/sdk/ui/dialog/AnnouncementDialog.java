/*
 * Base screen under the announcements title, with nothing of its own.
 */
package com.sy.sdk.ui.dialog;

/**
 * The announcements.
 */
public class AnnouncementDialog extends BaseDialog {

    public AnnouncementDialog() {
        super("公告");
    }
}
