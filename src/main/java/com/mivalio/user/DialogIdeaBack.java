/*
 * Shows a full-screen feedback form as one shared dialog and posts the typed text to the server.
 * Tapping submit shows a progress dialog and hands ConnectServer a post tagged "IdeaBackHandler",
 * whose reply arrives in IdeaBackHandler. On success a toast shows and the form closes. onStop
 * turns off isAllowHandleData and asks ConnectServer to drop replies for that tag before it clears
 * the shared instance. onResume turns handling back on and empties the text.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.model.IdeaBackInModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
public class DialogIdeaBack extends Dialog implements View.OnClickListener {

	public static DialogIdeaBack mInstance;

	private final ConnectServer connectServer = ConnectServer.getInstance();
	private Context context;
	private DialogProgress loadDialog;
	private LoginManager loginManager;
	/**
	 * IdeaBackHandler checks this before acting on a reply. It is false after onStop, so a late
	 * reply does not touch a closed dialog, and true again once onResume runs.
	 */
	private boolean isAllowHandleData = true;

	private ImageView title_back;
	private TextView title_name;

	private TextView tv_submit, tv_length_info;

	private EditText et_context;

	public DialogIdeaBack(Context context) {
		super(context);
	}

	public DialogIdeaBack(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogIdeaBack show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogIdeaBack(context, R.style.FullScreenDialog);
			mInstance.show();
		} else {
			mInstance.show();
			mInstance.onResume();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_idea_back);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
		onResume();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		tv_length_info = (TextView) findViewById(R.id.tv_length_info);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		title_back = (ImageView) findViewById(R.id.title_back);
		et_context = (EditText) findViewById(R.id.et_context);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		loginManager = LoginManager.getInstance(context);

		et_context.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows 200 minus the current length; with 150 characters typed it reads 50.
				tv_length_info.setText("您还可以输入" + (200 - s.length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// swallow the enter key so the feedback stays on one line
		et_context.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-null key event for Enter is consumed. When event is null, as with
				// many soft-keyboard actions, returning false keeps the default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void onResume() {
		isAllowHandleData = true;
		title_name.setText(context.getResources().getString(R.string.idea_back));
		// Clearing the text also fires onTextChanged, which resets the remaining count to 200.
		et_context.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			loadDialog = DialogProgress.show(context, DialogProgress.SUBMIT);
			// The path ends with the logged-in user's id, and the text is trimmed before it is
			// sent. onStop passes the same tag string to refuseHandleData.
			connectServer.connectPost(IdeaBackHandler, "/gfb/g/" + loginManager.getUserId(), "IdeaBackHandler", new IdeaBackInModel(loginManager.getMstVerson(), null, null, null, et_context.getText().toString().trim()));
			break;
		case R.id.title_back:
			DialogIdeaBack.this.dismiss();
			break;
		default:
			break;
		}
	}

	private final Handler IdeaBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isAllowHandleData) {
				Tools.dimissDialog(loadDialog);
				if (msg == null || msg.obj == null) {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
					return;
				}
				OutputBaseModel outData = MapperUtil.JsonToT(context, msg.obj.toString(), OutputBaseModel.class);
				// Tools.isOK judges the parsed reply. Only on success does the toast show and the
				// form close; otherwise the form stays open with its text.
				if (Tools.isOK(context, outData, true)) {
					TipsToast.showTips(context, ToastStates.Suceess, R.string.submit_ok);
					DialogIdeaBack.this.dismiss();
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Cleared first, so any reply that still reaches the handler is ignored.
		isAllowHandleData = false;
		connectServer.refuseHandleData("IdeaBackHandler");
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
