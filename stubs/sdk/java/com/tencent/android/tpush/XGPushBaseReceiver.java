// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: the app's push receiver (declared in the
// manifest for the two actions below). onReceive turns the push broadcasts described in XGPushManager into
// the abstract callbacks; for a "showed" feedback it first posts the Android notification itself.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    private static final String CHANNEL_ID = "xg_push";
    private static final String NOTIFICATION_TAG = "xg_push";

    public XGPushBaseReceiver() {
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
        String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        String custom = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        int errCode = intent.getIntExtra(XGPushManager.EXTRA_ERR_CODE, SUCCESS);
        int msgId = intent.getIntExtra(XGPushManager.EXTRA_MSG_ID, 0);
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            // Only the custom content reaches the message here; the real XGPushTextMessage also
            // carries the title and content.
            onTextMessage(context, new XGPushTextMessage(custom));
            return;
        }
        if (!XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(XGPushManager.EXTRA_FEEDBACK);
        if (XGPushManager.FEEDBACK_REGISTER.equals(kind)) {
            onRegisterResult(context, errCode,
                    new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
        } else if (XGPushManager.FEEDBACK_SHOWED.equals(kind)) {
            // The XG SDK displays the notification itself before reporting it shown; this stub
            // posts it from the receiver, so it appears only if a subclass receives the "showed"
            // feedback.
            showNotification(context, msgId, title, content, custom);
            onNotifactionShowedResult(context, new XGPushShowedResult(custom));
        } else if (XGPushManager.FEEDBACK_CLICKED.equals(kind)) {
            long actionType = intent.getLongExtra(XGPushManager.EXTRA_ACTION_TYPE,
                    XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
            // The real XGPushClickedResult also carries the message id, title, content and custom
            // content; this stub passes only the action type.
            onNotifactionClickedResult(context, new XGPushClickedResult(actionType));
        } else if (XGPushManager.FEEDBACK_UNREGISTER.equals(kind)) {
            onUnregisterResult(context, errCode);
        } else if (XGPushManager.FEEDBACK_SET_TAG.equals(kind)) {
            onSetTagResult(context, errCode, intent.getStringExtra(XGPushManager.EXTRA_TAG_NAME));
        } else if (XGPushManager.FEEDBACK_DELETE_TAG.equals(kind)) {
            onDeleteTagResult(context, errCode, intent.getStringExtra(XGPushManager.EXTRA_TAG_NAME));
        }
    }

    /** Posts the notification (tag "xg_push", id msgId); tapping it broadcasts the "clicked" feedback. */
    private static void showNotification(Context context, int msgId, String title, String content, String custom) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        CharSequence shownTitle = !TextUtils.isEmpty(title) ? title
                : context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent clicked = XGPushManager.notificationClicked(context, title, content, custom)
                .putExtra(XGPushManager.EXTRA_MSG_ID, msgId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(shownTitle)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, msgId, clicked, flags));
        manager.notify(NOTIFICATION_TAG, msgId, builder.build());
    }
}
