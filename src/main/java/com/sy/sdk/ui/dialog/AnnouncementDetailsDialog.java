/*
 * Base screen for one announcement; the id passed to setAnnouncementId appears among its head
 * values.
 */
package com.sy.sdk.ui.dialog;

/**
 * One announcement.
 */
public class AnnouncementDetailsDialog extends BaseDialog {

    public AnnouncementDetailsDialog() {
        super("公告详情");
    }

    public void setAnnouncementId(int announcementId) {
        put("announcementId", announcementId);
    }
}
