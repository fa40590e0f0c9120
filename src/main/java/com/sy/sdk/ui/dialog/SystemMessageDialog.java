package com.sy.sdk.ui.dialog;

import com.sy.sdk.model.ResultItem;

/**
 * One system announcement, as the backend sent it.
 */
public class SystemMessageDialog extends BaseDialog {

    public SystemMessageDialog() {
        super("系统公告");
    }

    public void setAnnouncementId(ResultItem announcementId) {
        put("announcementId", announcementId);
    }
}
