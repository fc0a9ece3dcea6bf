/*
 * Shows a full-screen dialog where the user types or scans a tracking number, picks a courier
 * company and asks the server for that shipment. One instance is kept in the static mInstance:
 * show() builds it or shows it again with onResume, and onStop clears it, so the next show()
 * builds a new one. The picked company, a scanned code and the server reply all arrive as Handler
 * messages that update this dialog's fields. A reply whose status is "200" is passed on with the
 * company and number to DialogQueryResult.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.model.OrderQueryModel;
import com.mivalio.user.mst.model.MstExpCompCo;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

/**
 * 单号查询
 */
@SuppressLint("HandlerLeak")
public class DialogIndentQuery extends Dialog implements View.OnClickListener {

	private Context context;
	// 快递公司信息
	private MstExpCompCo companyData;
	// 查询信息
	private OrderQueryModel order_info;

	/**
	 * Progress dialog opened when a query is sent; KuaidiInfoHandler closes it once it handles the
	 * reply.
	 */
	private DialogProgress loadDialog;

	private TextView title_name, tv_query, tv_company_name;
	private ImageView title_back, img_scaning;
	/**
	 * Static so the static codeHandler can write a scanned code into it; it points at the view of
	 * the most recently created dialog until onDestory clears it.
	 */
	public static EditText et_indent;
	private ImageView img_company_arrow;
	/**
	 * The one shared dialog that show() reuses; onDestory sets it back to null.
	 */
	public static DialogIndentQuery mInstance;

	/**
	 * Request code given to startActivityForResult when the scanner is opened.
	 */
	public static int TAG = 0;

	private final ConnectServer connectServer = ConnectServer.getInstance();

	/**
	 * Cleared in onStop and set again in onResume; KuaidiInfoHandler drops replies while it is
	 * false, so a late reply does not touch a stopped dialog.
	 */
	private boolean isAllowHandleData = true;

	public DialogIndentQuery(Context context) {
		super(context);
		this.context = context;
	}

	public DialogIndentQuery(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The first call only creates and shows the dialog, because onCreate runs onResume itself;
	 * later calls on the same instance run onResume directly.
	 */
	public static DialogIndentQuery show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogIndentQuery(context, R.style.FullScreenDialog);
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
		setContentView(R.layout.dialog_indent_query);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
		// Needed here because show() runs onResume only for an instance that already exists; on
		// first creation this is what sets the title.
		onResume();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		tv_query = (TextView) findViewById(R.id.tv_query);
		title_back = (ImageView) findViewById(R.id.title_back);
		img_scaning = (ImageView) findViewById(R.id.img_scaning);
		img_company_arrow = (ImageView) findViewById(R.id.img_company_arrow);
		et_indent = (EditText) findViewById(R.id.et_indent);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		img_scaning.setOnClickListener(this);
		tv_query.setOnClickListener(this);
		tv_company_name.setOnClickListener(this);
		img_company_arrow.setOnClickListener(this);
		et_indent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Called after onCreate has bound the views, since it writes to title_name.
	 */
	public void onResume() {
		isAllowHandleData = true;
		title_name.setText(context.getResources().getString(R.string.indent_query));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_company_name:
			case R.id.img_company_arrow:
				// DialogCompanyList returns the chosen company through companyHandler, which fills
				// both companyData and the company name.
				DialogCompanyList.show(context, companyHandler);
				break;
			case R.id.img_scaning:
				Intent intent = new Intent(context, ScaningActivity.class);
				((MainActivity) context).startActivityForResult(intent, TAG);
				break;
			case R.id.tv_query: // 查询
				if ("".equals(et_indent.getText().toString().trim())) {
					TipsToast.showTips(context, ToastStates.Warning, R.string.no_code);
					return;
				}
				// The next step reads companyData. Here only companyHandler fills in the company
				// name, and it sets companyData at the same time.
				if ("".equals(tv_company_name.getText().toString().trim())) {
					TipsToast.showTips(context, ToastStates.Warning, R.string.no_company);
					return;
				}
				loadDialog = DialogProgress.show(context, DialogProgress.QUERYING);
				// For company code ABC and number 123 this sends type=ABC&postid=123&id=19; the
				// tag "KuaidiInfoHandler" has to match the one onStop passes to refuseHandleData.
				connectServer.connectGet(KuaidiInfoHandler, "type=" + companyData.getCompCd() + "&postid="
						+ et_indent.getText().toString().trim() + "&id=19", "KuaidiInfoHandler");
				break;
			case R.id.title_back:
				dismiss();
				break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isAllowHandleData = false;
		// Tells the connection to stop delivering data under this request's tag, so a query still
		// in flight is not handled after the dialog closes.
		connectServer.refuseHandleData("KuaidiInfoHandler");
		onDestory();
	}

	/**
	 * Static so it can be called without an instance; it closes the shared dialog and drops every
	 * static reference to it.
	 */
	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
		// With this set to null, codeHandler ignores codes that arrive after the dialog is gone.
		et_indent = null;
	}

	@SuppressLint("HandlerLeak")
	public Handler companyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				companyData = (MstExpCompCo) msg.obj;
				tv_company_name.setText(companyData.getCompName());
			}
		}

	};
	/**
	 * Static so a scanned code can be delivered without a reference to the dialog; it puts the
	 * message text into the current number field.
	 */
	public static Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null && et_indent != null) {
				et_indent.setText(msg.obj.toString());
			}
		}

	};

	/**
	 * Handles the query reply in this order: no data means a network error, unparseable JSON means
	 * query failure, and a parsed model is judged by its status.
	 */
	public Handler KuaidiInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isAllowHandleData == false) {
				return;
			}
			Tools.dimissDialog(loadDialog);
			if (msg != null && msg.obj != null) {
				order_info = MapperUtil.JsonToT(context, msg.obj.toString(), OrderQueryModel.class);
				if (order_info != null) {
					// Status is compared as the string "200"; any other value, null included, is
					// reported as a number that does not exist or has expired.
					if ("200".equals(order_info.status)) {
						TipsToast.showTips(context, ToastStates.Suceess, R.string.query_true);
						DialogQueryResult.show(context, order_info, companyData, et_indent.getText().toString().trim());
					} else {
						TipsToast.showTips(context, ToastStates.Error, "单号不存在或已过期");
					}
				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.query_false);
				}
			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		}
	};
}
