// Stand-in for the Alipay SDK's PayTask (the real one opens the Alipay app or cashier page, which cannot be
// had here): every payment ends as if the user cancelled, so billing stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's answer when the user cancels: status 6001 (paid is 9000, pending confirmation 8000). */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /** Returns at once with RESULT_CANCELLED. The real call blocks, so callers use a worker thread. */
    public String pay(String orderInfo) {
        return RESULT_CANCELLED;
    }
}
