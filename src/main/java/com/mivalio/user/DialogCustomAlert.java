/*
 * Shows a singleton alert with a title, a message and up to two text buttons. getIstance() returns
 * null without showing anything while the startup wait has not passed. Otherwise it creates or
 * reuses the instance and stores the texts and listeners in fields, and onResume() copies them
 * into the views that onCreate() looked up. A button given no listener closes the dialog, and
 * onStop() clears the singleton so the next call builds a fresh one.
 */
package com.mivalio.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.Tools;

/**
 * 消息提示窗口，
 */
public class DialogCustomAlert extends Dialog implements  android.view.View.OnClickListener{
    public static DialogCustomAlert mInstance;

    private int width;
    private String title;
    /**
     * One flag governs both the back key and outside touches; it is true until isOutCancele()
     * changes it.
     */
    private boolean isOutCanle = true;
    private CharSequence message;
    private String leftMessage,rightMessage;
    private View.OnClickListener leftOnClick,rightOnClick;
	private TextView tv_title, tv_message, tv_left, tv_right;
    /**
     * 获取Dialog的实例
     */
    public static DialogCustomAlert getIstance(Context context, String title,
                                               CharSequence message, boolean isOutCancle, boolean IsShowLeftButton,
                                               String leftMsg, View.OnClickListener left, String rightMsg,
                                               View.OnClickListener right) {
        //距 MainActivity.Start_Time 未超过 WAIT_TIME 时不弹窗
        if (System.currentTimeMillis()-MainActivity.Start_Time<ConnectServer.WAIT_TIME)
            return null;

        if (mInstance == null)
            mInstance = new DialogCustomAlert(context, R.style.MyDialog);
        // The first show() runs onCreate(), which fills the tv_ fields; onResume() and
        // IsShowLeftButton() below use them, so they must run after it.
        mInstance.show();
        mInstance.setTitle(title);
        mInstance.setMessage(message);
        mInstance.isOutCancele(isOutCancle);
        // A null listener is replaced by one that dismisses mInstance, so that button still closes
        // the dialog.
        mInstance.setLeftButton(leftMsg, left == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.dimissDialog(mInstance);
            }
        } : left);
        mInstance.setRightButton(rightMsg, right == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.dimissDialog(mInstance);
            }
        } : right);
        mInstance.show();
        mInstance.onResume();
        mInstance.IsShowLeftButton(IsShowLeftButton);
        return mInstance;
    }

    public DialogCustomAlert(Context context) {
        super(context);
    }

    public DialogCustomAlert(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Width comes from MyApplication.width, or from setWidth() when that is 0, less 40 pixels:
        // 1080 gives 1040. It is read only in onCreate(), which runs once per instance, so
        // setWidth() after the first show() has no effect.
        int width = MyApplication.width;
        if (width == 0)
            width = this.width;
        params.width = width - 40;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        initViews();
    }

    void initViews() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_message = (TextView) findViewById(R.id.message);
        tv_left = (TextView) findViewById(R.id.leftbtn);
        tv_right = (TextView) findViewById(R.id.rightbtn);
    }

    /**
     * Rewrites every view from the stored fields, so a reused instance shows the latest texts and
     * listeners, not those of the previous call.
     */
    protected void onResume() {
        tv_title.setText(title);
        tv_message.setText(message);
        tv_left.setText(leftMessage);
        tv_right.setText(rightMessage);
        tv_right.setOnClickListener(rightOnClick);
        tv_left.setOnClickListener(leftOnClick);
    }

    public void IsShowLeftButton(boolean IsShowLeftButton) {
        tv_left.setVisibility(IsShowLeftButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (isOutCanle)
            super.onBackPressed();
    }

    public void isOutCancele(boolean isOutCancele) {
        this.isOutCanle = isOutCancele;
        this.setCanceledOnTouchOutside(isOutCancele);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setLeftButton(String leftMessage, View.OnClickListener leftOnClick) {
        this.leftMessage = leftMessage;
        this.leftOnClick = leftOnClick;

    }

    public void setRightButton(String rightMessage, View.OnClickListener rightOnClick) {
        this.rightMessage = rightMessage;
        this.rightOnClick = rightOnClick;
    }

    /**
     * The buttons use leftOnClick and rightOnClick, set in onResume(), not this listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        onDestory();
    }

    public static void onDestory() {
        if (null != mInstance) {
            Tools.dimissDialog(mInstance);
            mInstance = null;
        }
    }
}
