/*
 * Shows a side menu that slides in from the left as one shared dialog. It fills the menu with the
 * logged-in user's head icon, name and address from LoginManager, and opens a separate dialog for
 * each entry or the dialer for the phone entry. onCreate sizes the window, wires every entry and
 * calls onResume. show() calls onResume again when it reuses the instance, and so does regaining
 * window focus. onStop calls onDestory, which drops the shared instance.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.Tools;

@SuppressLint("NewApi")
public class DialogHomeMenu extends Dialog implements View.OnClickListener {

	public static DialogHomeMenu mInstance;

	private Context context;

	/**
	 * onResume sets this to true and the first handled tap sets it to false. When focus returns to
	 * the menu window, onWindowFocusChanged calls onResume and taps work again.
	 */
	private boolean isOpen;
	private ImageView img_menu_head;
	private TextView tv_name, tv_adress;
	private LoginManager loginManager;



	public DialogHomeMenu(Context context) {
		super(context);
	}

	public DialogHomeMenu(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_menu);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = MyApplication.height;
		// The menu takes the full stored screen height and 80% of the stored width, truncated: a
		// width of 1080 gives 864.
		p.width = (int) (MyApplication.width * 0.8);

		window.setGravity(Gravity.LEFT);
		window.setWindowAnimations(R.style.LeftToRightAnim);
		window.setAttributes(p);

		// This overrides the false set earlier in onCreate, so a tap outside the menu closes it.
		setCanceledOnTouchOutside(true);
		loginManager = LoginManager.getInstance(context);

		tv_name = (TextView) findViewById(R.id.tv_name);

		findViewById(R.id.rl_user_info).setOnClickListener(this);
		findViewById(R.id.tv_indent_query).setOnClickListener(this);
		findViewById(R.id.tv_send_record).setOnClickListener(this);
		findViewById(R.id.tv_single_price).setOnClickListener(this);
		findViewById(R.id.tv_money_bag).setOnClickListener(this);
		findViewById(R.id.tv_setting).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		findViewById(R.id.tel).setOnClickListener(this);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		img_menu_head = (ImageView) findViewById(R.id.img_menu_head);
		onResume();
	}

	private void onResume() {
		isOpen = true;
		if (!loginManager.isLogin()) {
			DialogHomeMenu.this.dismiss();
		}
		img_menu_head.setImageDrawable(context.getResources().getDrawable(loginManager.IsMan() ? R.drawable.menu_man_head_small_ico : R.drawable.menu_women_head_small_ico));
		tv_name.setText(loginManager.getUserName());
		tv_adress.setText(loginManager.getAddress());
	}

	public static DialogHomeMenu show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogHomeMenu(context, R.style.SiftDialog);
			mInstance.show();
		} else {
			mInstance.show();
			mInstance.onResume();
		}
		return mInstance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			onResume();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		// only one menu entry is handled until the menu is resumed again
		if(isOpen){
			isOpen = false;
			switch (v.getId()) {
			case R.id.rl_user_info : 
				DialogUserInfo.show(context); 
				break;
			case R.id.tv_indent_query:
				DialogIndentQuery.show(context);
				break;
			case R.id.tv_send_record:
				DialogSendRecord.show(context);
				break;
			case R.id.tv_single_price:
				DialogSinglePrice.show(context);
				break;
			case R.id.tv_money_bag:
				DialogMoneyBag.show(context);
				break;
			case R.id.tv_share :
				DialogShare.show(context);
				break;
			case R.id.tv_setting:
				DialogSetting.show(context);
				break;
			case R.id.tel :
				
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
				context.startActivity(dialIntent);
				
				break;
			default:
				break;
			}
		}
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
