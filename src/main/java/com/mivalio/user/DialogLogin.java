/*
 * Shows a full-screen login dialog in which the user enters a phone number, asks for an SMS code
 * and logs in with number and code. An SMS request starts a 60-second countdown on the code button
 * through the Timer runnable and TimerHandler. A successful login stores the user's details in
 * LoginManager, sets several MainActivity flags and closes the dialog, then may open
 * DialogInputShareCode. As in the other dialogs, the static mInstance is reused by show() and
 * cleared in onStop, and isAllowHandleData plus refuseHandleData stop late replies from touching a
 * stopped dialog.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.model.InputBaseModel;
import com.mivalio.user.model.LoginInModel;
import com.mivalio.user.model.LoginOutModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.util.regex.Pattern;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class DialogLogin extends Dialog implements View.OnClickListener {
	private final Context context;
	public static DialogLogin mInstance;
	private TextView title_name, tv_submit, tv_get_pass, tv_clear;
	private ImageView title_back;
	private EditText et_phone, et_pass;
	private LoginManager loginManager;
	private DialogProgress loadDialog;
	// Seconds left on the SMS countdown; it goes back to RETRY_INTERVAL whenever the countdown
	// ends or is reset.
	private int time = RETRY_INTERVAL;
	public static final int RETRY_INTERVAL = 60;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	// Runs the Timer runnable once a second on the main thread; onStop removes any pending run.
	private final Handler TimerHandler = new Handler();

	public static String APPKEY = "YOUR_APP_KEY";
	public static String APPSECRET = "YOUR_APP_SECRET";

	// Set in onCreate and onResume and cleared in onStop; both network handlers return early while
	// it is false.
	private boolean isAllowHandleData = true;

	public DialogLogin(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		setCanceledOnTouchOutside(false);
		isAllowHandleData = true;
		getWindow().setWindowAnimations(R.style.LeftToRightAnim);
		initView();
		loginManager = LoginManager.getInstance(context);

	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_get_pass = (TextView) findViewById(R.id.tv_get_pass);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit turns on only while the phone text has at least 11 characters and the
				// code field has exactly 4; for example, typing the 11th digit while a 4-character
				// code is already entered turns the button blue.
				if (s.toString().length() >= 11 && et_pass.getText().toString().length() == 4) {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundResource(R.drawable.btn_blue_shape);
				} else {
					tv_submit.setEnabled(false);
					tv_submit.setBackgroundResource(R.drawable.btn_gray_shape);
				}
				// The clear button appears as soon as the phone field has any text.
				tv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same check seen from the code field: at least 4 characters here and exactly 11
				// in the phone field.
				if (s.toString().length() >= 4 && et_phone.getText().toString().length() == 11) {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundResource(R.drawable.btn_blue_shape);
				} else {
					tv_submit.setEnabled(false);
					tv_submit.setBackgroundResource(R.drawable.btn_gray_shape);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		title_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_get_pass.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		// Emptying both fields runs the watchers, which starts the submit button off disabled.
		et_phone.setText("");
		et_pass.setText("");
		tv_submit.setEnabled(false);
		tv_submit.setBackgroundResource(R.drawable.btn_gray_shape);
		title_name.setText(context.getResources().getString(R.string.one_key_login));
	}

	// The number must be 11 digits made of 1, a digit from 3 to 9, then nine more digits;
	// 13800000000 passes, while 12345678901 fails on its second digit.
	private void checkPhoneNum(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			TipsToast.showTips(context, ToastStates.Warning, R.string.write_mobile_phone);
		} else if (!Pattern.matches("1[3-9][0-9]{9}", mobile)) {
			TipsToast.showTips(context, ToastStates.Warning, R.string.write_right_mobile_phone);
		} else {
			// The button is disabled before sending, so it cannot be pressed again until
			// getPassHandler or the countdown turns it back on.
			tv_get_pass.setEnabled(false);
			tv_get_pass.setTextColor(context.getResources().getColor(R.color.gray));
			tv_get_pass.setText(context.getResources().getString(R.string.sending));
			connectServer.connectPost(getPassHandler, "/sendsms/" + et_phone.getText().toString().trim(),
					"getPassHandler", new InputBaseModel());
		}
	}

	// Dialog.show() runs onCreate for a new instance, which sets up the views; a reused instance
	// also runs onResume to clear the code and reset the countdown button.
	public static DialogLogin show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogLogin(context, R.style.FullScreenDialog);
			mInstance.show();
		} else {
			mInstance.show();
			mInstance.onResume();
		}
		return mInstance;
	}

	// Clears the code field and returns the code button and countdown to their starting state; the
	// phone number is kept.
	public void onResume() {
		isAllowHandleData = true;
		et_pass.setText("");
		tv_submit.setEnabled(false);
		tv_submit.setBackgroundResource(R.drawable.btn_gray_shape);
		tv_get_pass.setText(context.getResources().getString(R.string.getPass));
		tv_get_pass.setTextColor(context.getResources().getColor(R.color.green));
		tv_get_pass.setEnabled(true);
		time = RETRY_INTERVAL;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_agreement: // 协议
				DialogAgreement.show(context);
				break;
			case R.id.tv_clear:
				et_phone.setText("");
				break;
			case R.id.tv_submit: // 一键登录
				loadDialog = DialogProgress.show(context, DialogProgress.LOGINING);
				// The phone number, code and stored token are sent untrimmed as path segments; the
				// reply goes to mHandler under the tag "loginHandler", which onStop refuses.
				connectServer.connectPost(mHandler, "/licu/" + et_phone.getText().toString() + "/"
						+ et_pass.getText().toString() + "/" + loginManager.getToken(), "loginHandler",
						new LoginInModel(loginManager.getMstVerson(), null, null, MyApplication.DEVICE_INFO));
				break;
			case R.id.tv_get_pass: // 获取验证码
				checkPhoneNum(et_phone.getText().toString());
				break;
			case R.id.title_back:
				dismiss();
				break;
		}
	}

	// A success starts the countdown one second later; a rejection or missing reply stops any
	// countdown and turns the button back on.
	private final Handler getPassHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes whatever progress dialog loadDialog last held; sending an SMS request does
			// not open one.
			Tools.dimissDialog(loadDialog);
			if (isAllowHandleData == false) {
				return;
			}
			if (msg != null && msg.obj != null) {
				OutputBaseModel outData = MapperUtil.JsonToT(context, msg.obj.toString(), OutputBaseModel.class);
				if (Tools.isOK(context, outData, true)) {
					TimerHandler.postDelayed(Timer, 1000);
				} else {
					TimerHandler.removeCallbacks(Timer);
					tv_get_pass.setText(context.getResources().getString(R.string.getPass));
					tv_get_pass.setTextColor(context.getResources().getColor(R.color.green));
					tv_get_pass.setEnabled(true);
					time = RETRY_INTERVAL;
				}
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				TimerHandler.removeCallbacks(Timer);
				tv_get_pass.setText(context.getResources().getString(R.string.getPass));
				tv_get_pass.setTextColor(context.getResources().getColor(R.color.green));
				tv_get_pass.setEnabled(true);
				time = RETRY_INTERVAL;
			}
		};
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.dimissDialog(loadDialog);
			if (isAllowHandleData == false) {
				return;
			}
			LoginOutModel outData;
			if (msg != null && msg.obj != null) {
				outData = MapperUtil.JsonToT(context, msg.obj.toString(), LoginOutModel.class);
				if (Tools.isOK(context, outData, true)) {
					// Nothing is stored and the dialog stays open when content is null or icBad is
					// set, even if Tools.isOK accepts the reply.
					if (outData.content != null && outData.content.icBad == null) {
						loginManager.setUserPhone(outData.content.tel);
						loginManager.setUserID(outData.content.ID);
						loginManager.setUserName(outData.content.name);
						// The user counts as male when the returned name contains the honorific
						// 先生.
						loginManager.setIsMan(outData.content.name.contains("先生"));
						loginManager.setLogin(true);
						loginManager.setShareCode(outData.content.ivCode);
						MainActivity.isUpAdress = true;
						MainActivity.isRefreshState = true;
						// Moves the heartbeat time back by 60,000 ms, one minute before now.
						MainActivity.HEART_STATE_TIME = System.currentTimeMillis() - 60000L;
						MainActivity.isGetOrderInfo = false;
						MainActivity.isShowPayPage = false;
						TipsToast.showTips(context, ToastStates.Suceess, R.string.login_true);
						// The dialog closes before DialogInputShareCode opens, so only the
						// invite-code dialog stays on screen.
						dismiss();
						if ("1".equals(outData.content.regFlg)) {
							DialogInputShareCode.show(context);
						}
					}
				}
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		}
	};

	// Each run takes one second off and posts itself again until time reaches 0: starting from 60
	// it shows 59 down to 1, and on the sixtieth run it turns the button back on and sets time to
	// 60.
	private final Runnable Timer = new Runnable() {

		@Override
		public void run() {
			time--;
			if (time == 0) {
				tv_get_pass.setText(context.getResources().getString(R.string.getPass));
				tv_get_pass.setTextColor(context.getResources().getColor(R.color.green));
				tv_get_pass.setEnabled(true);
				time = RETRY_INTERVAL;
			} else {
				tv_get_pass.setText(time + "");
				tv_get_pass.setTextColor(context.getResources().getColor(R.color.gray));
				tv_get_pass.setEnabled(false);
				TimerHandler.postDelayed(Timer, 1000);
			}
		}
	};

	@Override
	protected void onStop() {
		// Removing the pending run first keeps Timer from touching views after the dialog stops.
		TimerHandler.removeCallbacks(Timer);
		isAllowHandleData = false;
		connectServer.refuseHandleData("loginHandler");
		// Both request tags are refused, so neither a login reply nor an SMS reply is handled
		// after stop.
		connectServer.refuseHandleData("getPassHandler");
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
