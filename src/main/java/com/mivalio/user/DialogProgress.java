/*
 * A singleton modal progress dialog that shows one status message, usually one of the string
 * constants here. show() creates the instance once, shows it, then sets the text. It ignores the
 * back key and outside touches, so it closes only when dismissed from code; onStop then clears the
 * static instance.
 */
package com.mivalio.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mivalio.user.utils.Tools;

public class DialogProgress extends AlertDialog {
    public static final String RATING = "正在评价,请稍等";
    public static final String ORDER_INFO = "正在加载订单信息,请稍等";
    public static final String LOADING = "正在加载,请稍等";
    public static final String QUERYING = "正在查询,请稍等";
    public static final String SUBMIT = "正在提交,请稍等";
    public static final String LOGINING = "正在登录,请稍等";
    public static final String LOGINOUT = "正在退出,请稍等";
    public static final String PLACE_ORDER = "正在发起支付,请稍等";
    public static final String PAYING = "正在支付,请稍等";
    public static final String CHANGE = "正在兑换,请稍等";
    public static final String CHECKGING = "正在检测,请稍等";
    public static final String CLOSE = "正在取消,请稍等";
    /**
     * Shared instance; onDestory sets it back to null.
     */
    public static DialogProgress mInstance;

    public DialogProgress(Context context) {
        super(context);
    }

    private TextView tv_msg;

    public DialogProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
    }

    public static DialogProgress show(Context context, String msg) {
        if (mInstance == null) {
            mInstance = new DialogProgress(context, R.style.MyDialog);
        }
        // show() must come before setMsg, because tv_msg is only assigned in onCreate, which the
        // first show() triggers.
        mInstance.show();
        mInstance.setMsg(msg);
        return mInstance;
    }

    public void setMsg(String msg) {
        tv_msg.setText(msg);
    }

    /**
     * An empty override, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        onDestory();
    }

    public static void onDestory() {
        if (mInstance != null) {
            Tools.dimissDialog(mInstance);
            mInstance = null;
        }
    }
}
