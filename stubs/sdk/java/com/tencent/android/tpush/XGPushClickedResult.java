// Stand-in for the Tencent XG push SDK's XGPushClickedResult: a notification the user acted on.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    /** [sic] the SDK's own spelling. */
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;

    private final long actionType;

    XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
