/*
 * Shows a full-screen help menu as one shared dialog. Its two entries open the order-money and
 * coupon help dialogs, and the back icon dismisses it. show() creates the instance on first use
 * and reuses it after that. Stopping the dialog calls onDestory, which clears the shared instance,
 * so a later show() builds a new one.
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
public class DialogHelp extends Dialog implements View.OnClickListener {

	public static DialogHelp mInstance;

	private Context context;
	private ImageView title_back;
	private TextView title_name;


	public DialogHelp(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context, which onResume and onClick rely on; show() uses it
	 * with the full-screen theme.
	 */
	public DialogHelp(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogHelp show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogHelp(context, R.style.FullScreenDialog);
		}
		// show() must run before onResume. Android calls onCreate during the first show(), and
		// only then does initView assign title_name, which onResume writes to.
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_help);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		findViewById(R.id.tv_how_order_money).setOnClickListener(this);
		findViewById(R.id.tv_how_use_coupons).setOnClickListener(this);
	}

	public void onResume() {
		title_name.setText(context.getResources().getString(R.string.help));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_how_order_money:
			DialogHelpOrderMoney.show(context);
			break;
		case R.id.tv_how_use_coupons :
			DialogHelpHowUseCoupons.show(context); 
			break;
		case R.id.title_back:
			this.dismiss();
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

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
