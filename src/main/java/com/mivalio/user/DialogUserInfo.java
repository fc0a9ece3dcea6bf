/*
 * Shows the signed-in user's name, phone and a head picture chosen by gender, all read from
 * LoginManager. Tapping the name opens DialogEditUserName with the current text. The fields are
 * re-read whenever window focus changes, so a name changed there appears once this dialog regains
 * focus. One static instance is reused by show().
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.Tools;

/**
 * 用户信息
 * 
 * @classname DialogUserInfo
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogUserInfo extends Dialog implements View.OnClickListener {
	public static DialogUserInfo mInstance;
	private LoginManager loginManager;
	private ImageView title_back, img_head;
	private TextView title_name, tv_user_name, tv_user_phone;
	private Context context;

	public DialogUserInfo(Context context) {
		super(context);
	}

	public DialogUserInfo(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogUserInfo show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogUserInfo(context, R.style.FullScreenDialog);
			mInstance.show();
		} else {
			mInstance.show();
			// onCreate runs only on first show, so a reused instance refreshes its fields here.
			mInstance.onResume();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_info);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
		onResume();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		loginManager = LoginManager.getInstance(context);
	}

	/**
	 * Reads every field afresh from LoginManager, so it can be called repeatedly, as show and
	 * onWindowFocusChanged do.
	 */
	public void onResume() {
		title_name.setText(context.getResources().getString(R.string.user_info));
		img_head.setImageDrawable(loginManager.IsMan() ? context.getResources()
				.getDrawable(R.drawable.menu_man_head_ico) : context
				.getResources().getDrawable(R.drawable.menu_women_head_ico));
		tv_user_phone.setText(loginManager.getUserPhone());
		tv_user_name.setText(loginManager.getUserName());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Fires on both gaining and losing focus, so the fields are refreshed in either case.
		onResume();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_name:
			// Passes the displayed name, trimmed, as the starting text for the edit dialog.
			DialogEditUserName.show(context, tv_user_name.getText().toString()
					.trim(), 10);
			break;
		case R.id.title_back:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping releases the static instance so the next show builds a new dialog.
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
