/*
 * Settings screen offering an update check, help, feedback and logout, kept as one static
 * instance. Each server call first shows a DialogProgress and then posts through connectServer
 * with a tag. Its handler closes that progress dialog before doing anything else. onResume only
 * re-enables reply handling and sets the title. onStop disables replies, drops both tagged
 * requests and clears the instance.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.model.InputBaseModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

/**
 * 设置界面
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogSetting extends Dialog implements View.OnClickListener {

	private Context context;
	private LoginManager loginManager;

	private TextView title_name, tv_verson;
	private ImageView title_back;
	public static DialogSetting mInstance = null;
	private	 boolean isAllowHandleData=true;
	private final ConnectServer connectServer = ConnectServer.getInstance();

	/**
	 * Handles the logout reply, closing the progress dialog even when replies are blocked so it
	 * does not stay up after onStop. On success it shows the toast, closes all dialogs through
	 * Tools.dismissAll and closes this one, then marks the user logged out. A failed isOK check
	 * leaves the screen as it is.
	 */
	private final Handler LoginOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if(!isAllowHandleData)
				return;
			if (msg != null && msg.obj != null) {
				OutputBaseModel outModel = MapperUtil.JsonToT(context, msg.obj.toString(),
						OutputBaseModel.class);
				if (Tools.isOK(context, outModel, true)) {
					TipsToast.showTips(context, ToastStates.Suceess, R.string.login_out);
					
					Tools.dismissAll();
					dismiss();
					loginManager.setLogin(false);
				}
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		}
	};

	/**
	 * Handles the update-check reply. Apart from closing the progress dialog, it only passes the
	 * parsed model to Tools.isOK, or shows the network-error toast when there is no body.
	 */
	private final Handler CheckUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if(!isAllowHandleData)
				return;
			if (msg != null && msg.obj != null) {
				OutputBaseModel outModel = MapperUtil.JsonToT(context, msg.obj.toString(),
						OutputBaseModel.class);
				Tools.isOK(context, outModel, true);
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
		onResume();
	}

	public DialogSetting(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogSetting(Context context) {
		super(context);
	}

	/**
	 * The first call creates the dialog, and onCreate runs initView then onResume. Later calls
	 * show the same instance and run onResume again.
	 */
	public static DialogSetting show(Context context) {
		if (null == mInstance) {
			mInstance = new DialogSetting(context, R.style.FullScreenDialog);
			mInstance.show();
		} else {
			mInstance.show();
			mInstance.onResume();
		}
		return mInstance;
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		loginManager = LoginManager.getInstance(context);
		findViewById(R.id.ll_verson).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.tv_idea_back).setOnClickListener(this);
		findViewById(R.id.tv_login_out).setOnClickListener(this);
		tv_verson = (TextView) findViewById(R.id.tv_verson);
		// Shows ConnectServer.app_version with a leading v.
		tv_verson.setText("v"+ConnectServer.app_version);
	}

	public void onResume() {
		isAllowHandleData= true;
		title_name.setText(context.getResources().getString(R.string.setting));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.ll_verson:
			// MainActivity.isUpdate is set before the request is posted, whatever the reply turns
			// out to be.
			MainActivity.isUpdate=true;
			DialogProgress.show(context, DialogProgress.CHECKGING);
			connectServer.connectPost(CheckUpdateHandler,
					"/ckcv/g/" + loginManager.getUserId(),
					"CheckUpdateHandler",
					new InputBaseModel(loginManager.getMstVerson(), null, null,
							null));
			break;
		case R.id.tv_help:
			DialogHelp.show(context);
			break;
		case R.id.tv_idea_back:
			
			DialogIdeaBack.show(context);
			break;
		case R.id.tv_login_out:
			// The logout request sends an InputBaseModel with all four fields null, unlike the
			// update check, which passes the master version.
			DialogProgress.show(context, DialogProgress.LOGINOUT);
			connectServer.connectPost(LoginOutHandler,
					"/culgot/g/" + loginManager.getUserId(), "LoginOutHandler",
					new InputBaseModel(null, null, null, null));
			break;

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isAllowHandleData=false;
		// These tags must match the ones passed to connectPost in onClick, or the pending requests
		// are not dropped.
		connectServer.refuseHandleData("LoginOutHandler");
		connectServer.refuseHandleData("CheckUpdateHandler");
		onDestory();
	}

	/**
	 * Clears the static reference so that the next show() builds a new dialog.
	 */
	public static void onDestory() {
		if (null != mInstance) {
			Tools.dimissDialog(mInstance);
			mInstance= null;
		}

	}
}
