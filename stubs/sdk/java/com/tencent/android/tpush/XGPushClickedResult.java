// Stand-in for the Tencent XG push SDK's XGPushClickedResult: a notification the user acted on.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    /** [sic] the SDK's own spelling. */
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final long msgId;
    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(long msgId, long actionType, String title, String content, String customContent) {
        this.msgId = msgId;
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", actionType=" + actionType + ", title=" + title
                + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
