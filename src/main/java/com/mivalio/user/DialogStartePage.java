/*
 * Shows a full-screen start page that closes itself four seconds after it is created and ignores
 * the back key. One static instance is reused by show(), and stopping the dialog clears it.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mivalio.user.utils.Tools;

/**
 * 显示启动页
 * 
 * @classname DialogStartePage
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogStartePage extends Dialog implements View.OnClickListener {
	public static DialogStartePage mInstance;
	private final Context context;

	public DialogStartePage(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogStartePage show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogStartePage(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_start_page);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.StartPageAnim);
		initView();

		// 4 秒后自动关闭
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the static reference, so it acts on whichever instance is current when the
				// four seconds end, not necessarily the one that scheduled it.
				Tools.dimissDialog(mInstance);
			}
		}, 4000);
	}

	private void initView() {
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.img:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the instance on stop means the next show creates a new dialog, whose onCreate
		// schedules a new timer.
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

}
