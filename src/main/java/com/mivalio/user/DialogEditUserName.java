/*
 * Lets the user edit their display name, choose one of two suffixes ("先生" when isMan is true, "女士"
 * otherwise) and save both to the server. show() strips both suffixes from the incoming text and
 * loads the bare name into a length-limited field, and the tv_man and tv_women buttons set isMan.
 * Saving posts the field text plus the chosen suffix to "/ucui/g/" followed by the user id. On an
 * accepted reply, ChangeNameHandler stores the name and gender in LoginManager and dismisses.
 * onStop() closes the isAllowHandleData gate, refuses the "ChangeNameHandler" tag and clears the
 * singleton.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.user.model.ChangeUserNameModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

/**
 * 修改用户名
 */
@SuppressLint("NewApi")
public class DialogEditUserName extends Dialog implements View.OnClickListener{
	public static DialogEditUserName mInstance;
	private ImageView title_back;
	private TextView title_name, title_add,tv_clear;
	private EditText et_context;
	private TextView tv_max_lenght;
	private TextView tv_man,tv_women;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	private DialogProgress loadDialog;
	private LoginManager loginManager;
	private String text;
	/**
	 * Maximum name length, fixed when the instance is created; it drives the LengthFilter and the
	 * "n/length" counter.
	 */
	private int length;
	/**
	 * Chosen suffix: set from LoginManager.IsMan() in onResume() and changed by the two gender
	 * buttons.
	 */
	private boolean isMan=true;
	private boolean isAllowHandleData=true;
	private Context context;
	
	/**
	 * length applies only when the instance is first built, and a reused instance keeps its
	 * earlier limit. text must not be null. replace() removes every occurrence, so "abc先生" becomes
	 * "abc".
	 */
	public static DialogEditUserName show(Context context,String text,int length) {
		if (mInstance == null) {
			mInstance = new DialogEditUserName(context, R.style.EditDialog,length);
			mInstance.show();
		} else
			mInstance.show();
		mInstance.settext(text.replace("先生", "").replace("女士", ""));
		// The first show() already ran onResume() from onCreate() with the previous text, so this
		// second call is what puts the new text into the field.
		mInstance.onResume();
		return mInstance;
	}

	public DialogEditUserName(Context context, int theme,int length) {
		super(context, theme);
		this.context=context;
		this.length=length;
	}
	public DialogEditUserName(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_username);
		setCanceledOnTouchOutside(false);
		isAllowHandleData=true;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layout.setLayoutParams(params);
		
		
		et_context = (EditText) findViewById(R.id.et_context);
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_max_lenght = (TextView) findViewById(R.id.tv_max_lenght);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_women = (TextView) findViewById(R.id.tv_women);
		title_add = (TextView) findViewById(R.id.title_add);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		title_add.setText(context.getResources().getString(
				R.string.sava));
		title_back.setVisibility(View.VISIBLE);
		title_add.setVisibility(View.VISIBLE);
		title_name.setText(context.getResources().getString(
				R.string.user_name));
		// Keeps the counter and clear button in step with typing: 5 characters with a limit of 10
		// show "5/10".
		et_context.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_max_lenght.setText(et_context.getText().length() + "/"
						+ length);
				tv_clear.setVisibility(s.length()>0?View.VISIBLE:View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		title_back.setOnClickListener(this);
		title_add.setOnClickListener(this);
		tv_man.setOnClickListener(this);
		tv_women.setOnClickListener(this);
		tv_clear.setOnClickListener(this);

		onResume();
	}

	public void settext(String value) {
		text = value;
	}

	private void onResume() {
		isAllowHandleData=true;
		et_context.setText(text);
		et_context.requestFocus();
		et_context.setFocusable(true);
		et_context.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		tv_clear.setVisibility(!"".equals(text)?View.VISIBLE:View.INVISIBLE);
		tv_max_lenght.setText(et_context.getText().length() + "/" + length);
		// loginManager is first set here, and onResume() runs from onCreate() before any click, so
		// the save branch can use it.
		loginManager= LoginManager.getInstance(context);
		// The buttons start out styled from the stored gender, and isMan matches it until the user
		// taps the other button.
		if(loginManager.IsMan()){
			tv_man.setBackgroundResource(R.drawable.btn_blue_shape);
			tv_women.setBackgroundResource(R.drawable.btn_white_shape);
			tv_man.setTextColor(context.getResources().getColor(R.color.white));
			tv_women.setTextColor(context.getResources().getColor(R.color.one_level));
			isMan=true;
		}else{
			tv_man.setBackgroundResource(R.drawable.btn_white_shape);
			tv_women.setBackgroundResource(R.drawable.btn_pink_shape);
			tv_man.setTextColor(context.getResources().getColor(R.color.one_level));
			tv_women.setTextColor(context.getResources().getColor(R.color.white));
			isMan=false;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			et_context.setText("");
			break;
		case R.id.tv_man:
			tv_man.setBackgroundResource(R.drawable.btn_blue_shape);
			tv_women.setBackgroundResource(R.drawable.btn_white_shape);
			tv_man.setTextColor(context.getResources().getColor(R.color.white));
			tv_women.setTextColor(context.getResources().getColor(R.color.one_level));
			isMan=true;
			break;
		case R.id.tv_women:
			tv_man.setBackgroundResource(R.drawable.btn_white_shape);
			tv_women.setBackgroundResource(R.drawable.btn_pink_shape);
			tv_man.setTextColor(context.getResources().getColor(R.color.one_level));
			tv_women.setTextColor(context.getResources().getColor(R.color.white));
			isMan=false;
			break;
		case R.id.title_back:
			Tools.dimissDialog(this);
			break;
		case R.id.title_add:
			// The progress dialog is kept in loadDialog so ChangeNameHandler can close it; the
			// "ChangeNameHandler" tag matches the one onStop() refuses.
			loadDialog = DialogProgress.show(context, DialogProgress.SUBMIT);
			connectServer.connectPost(ChangeNameHandler, "/ucui/g/"+loginManager.getUserId(),"ChangeNameHandler",
					new ChangeUserNameModel(loginManager.getMstVerson(),null, null,null,et_context.getText().toString()+(isMan?"先生":"女士")));
			break;

		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private final Handler ChangeNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loadDialog is dismissed before the gate check, so a late reply still closes it.
			Tools.dimissDialog(loadDialog);
			if (isAllowHandleData) {
				if (null != msg && null != msg.obj) {
					OutputBaseModel outData = MapperUtil.JsonToT(context,
							msg.obj.toString(), OutputBaseModel.class);
					if (Tools.isOK(context, outData, true)) {
						// The name saved locally is read from the field again with the current
						// suffix, the same expression sent in the request.
						loginManager.setUserName(et_context.getText().toString()+(isMan?"先生":"女士"));
						loginManager.setIsMan(isMan);
						dismiss();
					}
				} else {
					TipsToast.showTips(context, ToastStates.Warning, R.string.net_error);
				}
			}
		}
	};
	
	@Override
	protected void onStop() {
		// Closing the gate first means a reply that arrives after stop does nothing but dismiss
		// loadDialog.
		isAllowHandleData = false;
		connectServer.refuseHandleData("ChangeNameHandler");
		super.onStop();
		onDestory();
	}

	public static void onDestory() {
		if (null != mInstance) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
