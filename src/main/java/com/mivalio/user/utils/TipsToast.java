package com.mivalio.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalio.user.R;

/**********************************************
 * 
 * @category 自定义提示Toast（图标 + 文字，layout view_tips）
 *************************************************/
public class TipsToast {
	/** One toast for the whole app; each call replaces its icon and text. */
	private static Toast mToast;
	private static Context mToastContext;
	private static ImageView mIcon;
	private static TextView mMsg;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showTips(final Context context, final ToastStates state, final int resId) {
		if (context == null)
			return;
		String text;
		try {
			text = context.getString(resId);
		} catch (Exception e) {
			text = "";
		}
		showTips(context, state, text);
	}

	/**
	 * Shows text (null shows as "") with the icon of state. Calls from other threads are posted
	 * to the main thread.
	 */
	public static void showTips(final Context context, final ToastStates state, final String text) {
		if (context == null)
			return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showTips(context, state, text);
				}
			});
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// rebuilt only if the application context changed (a new process or test run)
		if (mToast == null || mToastContext != app)
			create(app);
		mIcon.setImageResource(getIcon(state));
		mMsg.setText(text == null ? "" : text);
		mToast.show();
	}

	@SuppressLint("InflateParams")
	private static void create(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		mIcon = (ImageView) view.findViewById(R.id.tips_icon);
		mMsg = (TextView) view.findViewById(R.id.tips_msg);
		mToast = new Toast(context);
		mToast.setView(view);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToastContext = context;
	}

	private static int getIcon(ToastStates state) {
		if (state == null)
			return R.drawable.tips_warning;
		switch (state) {
			case Error:
				return R.drawable.tips_error;
			case Suceess:
				return R.drawable.tips_success;
			case Smile:
				return R.drawable.tips_smile;
			default:
				return R.drawable.tips_warning;
		}
	}
}
