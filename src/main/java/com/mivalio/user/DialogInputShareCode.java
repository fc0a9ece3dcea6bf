/*
 * Shows a full-screen dialog where a user enters an invite code and sends it to the server under
 * their user id. The static mInstance holds one shared dialog: show() creates it if needed and
 * always calls onResume to empty the field, and onStop clears it. A successful reply closes the
 * dialog; a rejected reply leaves it open so the user can try again. The skip button in the title
 * bar just closes it.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.model.InputShareCodeInModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
public class DialogInputShareCode extends Dialog implements View.OnClickListener {
	private final Context context;
	private LoginManager loginManager;
	private TextView title_name, title_add;
	private EditText et_code;
	private ImageView title_back;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	/**
	 * Shared instance reused by show() until onDestory sets it to null.
	 */
	public static DialogInputShareCode mInstance;
	/**
	 * Cleared in onStop and set again in onResume; replies are dropped while it is false.
	 */
	private boolean isAllowHandleData = true;

	public DialogInputShareCode(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogInputShareCode show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogInputShareCode(context, R.style.FullScreenDialog);

		}
		// Dialog.show() runs onCreate on the first call, so et_code exists when onResume runs
		// next.
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_share_code);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		loginManager = LoginManager.getInstance(context);
		initView();

	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_add = (TextView) findViewById(R.id.title_add);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_add.setVisibility(View.VISIBLE);
		title_add.setOnClickListener(this);
		// Labels the title-bar button "Skip"; clicking it closes the dialog the same way back
		// does.
		title_add.setText("跳过");
		title_name.setText(context.getResources().getString(R.string.Share_code));

		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.tv_sumbit).setOnClickListener(this);
	}

	public void onResume() {
		isAllowHandleData = true;
		// Each show starts with an empty field, even when the shared instance is reused.
		et_code.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sumbit:
				if ("".equals(et_code.getText().toString().trim())) {
					TipsToast.showTips(context, ToastStates.Warning, "请输入邀请码");
					return;
				}
				DialogProgress.show(context, DialogProgress.SUBMIT);
				// The user id goes in the path and the trimmed code in the body model; the other
				// body fields are sent as null.
				connectServer.connectPost(InputShareCodeHandler, "/usinvcd/g/" + loginManager.getUserId(),
						"InputShareCodeHandler",
						new InputShareCodeInModel(loginManager.getMstVerson(), null, null, null, et_code.getText()
								.toString().trim()));
				break;
			case R.id.title_add:
				dismiss();
				break;
			case R.id.title_back:
				dismiss();
				break;
		}
	}

	@Override
	protected void onStop() {
		isAllowHandleData = false;
		// Uses the same tag as the request, so replies still in flight are refused once the dialog
		// stops.
		connectServer.refuseHandleData("InputShareCodeHandler");
		super.onStop();
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	private final Handler InputShareCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is closed before the isAllowHandleData check, so it closes even
			// when the reply itself is dropped.
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData == false) {
				return;
			}
			if (msg != null && msg.obj != null) {
				OutputBaseModel model = MapperUtil.JsonToT(context, msg.obj.toString(), OutputBaseModel.class);
				// The dialog closes only when Tools.isOK accepts the model; otherwise it stays
				// open with the code still entered.
				if (Tools.isOK(context, model, true)) {
					dismiss();
				}
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		};
	};
}
