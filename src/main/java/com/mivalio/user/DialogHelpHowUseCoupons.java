/*
 * Shows a full-screen page on using coupons as one shared dialog, with a title bar whose back icon
 * dismisses it. show() creates the instance once, shows it and then calls onResume to set the
 * title. onCreate runs during the first show(), so title_name is assigned before onResume uses it.
 * Stopping the dialog calls onDestory, which clears the shared instance so the next show() builds
 * a new dialog.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class DialogHelpHowUseCoupons extends Dialog implements View.OnClickListener {

	public static DialogHelpHowUseCoupons mInstance;

	private Context context;

	private ImageView title_back;
	private TextView title_name;

	public DialogHelpHowUseCoupons(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context, and onResume needs it to look up the title string, so
	 * show() uses this one.
	 */
	public DialogHelpHowUseCoupons(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogHelpHowUseCoupons show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogHelpHowUseCoupons(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_help_how_use_coupons);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);

		title_back.setOnClickListener(this);
	}

	public void onResume() {
		title_name.setText(context.getResources().getString(R.string.help_coupons));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			DialogHelpHowUseCoupons.this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		onDestory();
	}

	/**
	 * A second call finds mInstance already null and returns at once.
	 */
	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
