// Stand-in for the Tencent XG push SDK's XGPushManager (the real SDK keeps a connection to Tencent's push
// service, which cannot be had here). registerPush always succeeds: on the main thread it calls
// callback.onSuccess(token, 0) with XGPushConfig.getToken, then broadcasts the register result to the
// app's own receivers, as the push service does.
//
// Pushes reach the app as broadcasts limited to its package, which XGPushBaseReceiver.onReceive turns into
// its callbacks. The static helpers below build them, so a test or host can deliver a push exactly as the
// service would (context.sendBroadcast(intent)). Not in the real SDK.
//   action ACTION_PUSH_MESSAGE  "com.tencent.android.tpush.action.PUSH_MESSAGE"  -> onTextMessage
//       extras "title", "content", "custom_content" (Strings)
//   action ACTION_FEEDBACK      "com.tencent.android.tpush.action.FEEDBACK", extra "feedback" says which:
//       "register"   + "errCode" (int), "token"                -> onRegisterResult
//       "showed"     + "msgId" (int), "title", "content", "custom_content"
//                    -> posts an Android notification (app icon, title, content; tapping it broadcasts
//                       the matching "clicked" feedback), then onNotifactionShowedResult
//       "clicked"    + "msgId", "actionType" (long), "title", "content", "custom_content"
//                    -> onNotifactionClickedResult
//       "unregister" + "errCode"                               -> onUnregisterResult
//       "set_tag" / "delete_tag" + "errCode", "tagName"        -> onSetTagResult / onDeleteTagResult
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class XGPushManager {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK = "feedback";
    public static final String FEEDBACK_REGISTER = "register";
    public static final String FEEDBACK_SHOWED = "showed";
    public static final String FEEDBACK_CLICKED = "clicked";
    public static final String FEEDBACK_UNREGISTER = "unregister";
    public static final String FEEDBACK_SET_TAG = "set_tag";
    public static final String FEEDBACK_DELETE_TAG = "delete_tag";

    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private static final AtomicInteger nextMsgId = new AtomicInteger(1);

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = XGPushConfig.getToken(app);
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                app.sendBroadcast(registerResult(app, XGPushBaseReceiver.SUCCESS, token));
            }
        });
    }

    public static Intent registerResult(Context context, int errCode, String token) {
        return feedback(context, FEEDBACK_REGISTER).putExtra(EXTRA_ERR_CODE, errCode).putExtra(EXTRA_TOKEN, token);
    }

    /** A pass-through ("text") message, delivered to onTextMessage. */
    public static Intent textMessage(Context context, String title, String content, String customContent) {
        return message(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName()),
                title, content, customContent);
    }

    /** A notification push: the receiver shows it and calls onNotifactionShowedResult. */
    public static Intent notificationShowed(Context context, String title, String content, String customContent) {
        return message(feedback(context, FEEDBACK_SHOWED), title, content, customContent)
                .putExtra(EXTRA_MSG_ID, nextMsgId.getAndIncrement());
    }

    /** A tap on a shown notification, delivered to onNotifactionClickedResult. */
    public static Intent notificationClicked(Context context, String title, String content, String customContent) {
        return message(feedback(context, FEEDBACK_CLICKED), title, content, customContent)
                .putExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
    }

    private static Intent feedback(Context context, String kind) {
        return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra(EXTRA_FEEDBACK, kind);
    }

    private static Intent message(Intent intent, String title, String content, String customContent) {
        return intent.putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, content)
                .putExtra(EXTRA_CUSTOM_CONTENT, customContent);
    }
}
