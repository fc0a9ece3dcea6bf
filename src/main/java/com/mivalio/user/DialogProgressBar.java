/*
 * Shows one shared progress dialog with a bar, a percentage label and an optional close button.
 * getIstance creates the static instance once, shows it, then wires the close listener and resets
 * the label. show() has to come first: it triggers onCreate, which looks up the views that
 * setClickListener and onResume use. Callers then push values through setProgress. When the dialog
 * stops, onDestory clears mInstance, so the next getIstance builds a new dialog.
 */
package com.mivalio.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.Tools;

public class DialogProgressBar extends Dialog {

	/** 加载对话框 */
	public static DialogProgressBar mInstance;
	private TextView tv_close;
	private TextView msg;
	private ProgressBar pb;

	public DialogProgressBar(Context context) {
		super(context);
	}

	public DialogProgressBar(Context context, int theme) {
		super(context, theme);
	}

	/** 显示进度对话框 */
	public static DialogProgressBar getIstance(Context context, boolean isSowCloseButton, View.OnClickListener clickListener) {

		// The context only matters when the instance is first created; later calls reuse the
		// dialog built with the earlier context.
		if (mInstance == null) {
			mInstance = new DialogProgressBar(context, R.style.MyDialog);
		}
		
		mInstance.show();
		// 关闭按钮的点击事件
		mInstance.setClickListener(clickListener, isSowCloseButton);
		// 设置页面显示文字信息
		mInstance.onResume();
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress_bar);
		setCanceledOnTouchOutside(false);
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.layout);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.width = MyApplication.width - 40;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layout.setLayoutParams(layoutParams);
		initViews();
	}

	void initViews() {
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_close = (TextView) findViewById(R.id.tv_close);
		msg = (TextView) findViewById(R.id.msg);
	}
	/** 设置页面显示文字信息 */
	protected void onResume() {
		// Not the Activity lifecycle method; getIstance calls it on every reuse. Only the label is
		// reset here; the bar keeps whatever value setProgress last gave it.
		msg.setText("0%");
	}

	public void setProgress(int progress) {
		pb.setProgress(progress);	
		// For example, setProgress(45) moves the bar to 45 and shows "45%"; the value is not
		// clamped here.
		msg.setText(progress+"%");
	}
	
	/** 关闭按钮的点击事件 */
	public void setClickListener(View.OnClickListener clickListener, boolean isShow) {
		tv_close.setOnClickListener(clickListener);
		// GONE rather than INVISIBLE, so a hidden button takes no layout space.
		tv_close.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	/** 屏蔽返回键 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the static reference when the dialog stops keeps later getIstance calls from
		// reusing a stopped dialog.
		onDestory();	
	}
	/** 释放所有资源 */
	public static void onDestory() {
		// The null check makes repeated calls harmless, for example an external onDestory followed
		// by onStop.
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

}
