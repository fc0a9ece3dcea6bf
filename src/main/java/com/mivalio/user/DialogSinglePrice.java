/*
 * Shows the price table for the user's province and city. Each show, and each tap on the message
 * text, puts the screen in its loading state and posts to /gepr/p with the user's location.
 * PriceHandler then switches to either a list of price rows or a message that invites a retry.
 * isAllowHandleData is set true on each resume and false on stop, so a reply that lands after the
 * dialog stops is ignored. A single static instance is reused by show().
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.user.model.PriceCellModel;
import com.mivalio.user.model.PriceInModel;
import com.mivalio.user.model.PriceOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.MyHtml;
import com.mivalio.user.utils.Tools;

import org.apache.commons.lang.StringUtils;

/**
 * 资费计算
 * 
 * @classname DialogSinglePrice
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogSinglePrice extends Dialog implements View.OnClickListener {
	private static DialogSinglePrice mInstance;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	protected boolean isAllowHandleData = true;
	private LoginManager loginManager;
	private ImageView title_back;
	private TextView title_name, tv_not_price, tv_dec;
	private RelativeLayout RL_Loading;
	private LinearLayout ll_p, ll_price;
	private Context context;

	public DialogSinglePrice(Context context) {
		super(context);
	}

	public DialogSinglePrice(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	// Both a new and a reused instance request prices here; show() runs first, so the views built
	// in onCreate exist when onResume uses them.
	public static DialogSinglePrice show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogSinglePrice(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_price);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		loginManager = LoginManager.getInstance(context);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(context.getResources().getString(
				R.string.single_price));
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_p = (LinearLayout) findViewById(R.id.ll_p);
		tv_not_price = (TextView) findViewById(R.id.tv_not_price);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_not_price.setOnClickListener(this);
		RL_Loading = (RelativeLayout) findViewById(R.id.RL_Loading);
	}

	protected void onResume() {
		// Reopens the gate before posting so the reply to this request is handled.
		isAllowHandleData = true;

		Loading_View();
		connectServer.connectPost(
				PriceHandler,
				"/gepr/p",
				"PriceHandler",
				new PriceInModel(loginManager.getMstVerson(), loginManager
						.getX(), loginManager.getY(), null, loginManager
						.getProvince(), loginManager.getCity()));
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_not_price:
			// The message text doubles as a retry button after any failure state.
			Loading_View();
			connectServer.connectPost(
					PriceHandler,
					"/gepr/p",
					"PriceHandler",
					new PriceInModel(loginManager.getMstVerson(), loginManager
							.getX(), loginManager.getY(), null, loginManager
							.getProvince(), loginManager.getCity()));
			break;
		case R.id.title_back:
			dismiss();
			break;
		default:
			break;
		}
	}

	// Builds one row: the item text in large black, with the comment in gray on a second line only
	// when it is not blank, followed by the first price and the additional price as plain strings.
	private View getPriceCellView(PriceCellModel model) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_single_price_cell, null);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_name.setText(MyHtml.T(MyHtml.blackBig(model.txt)
				+ (StringUtils.isNotBlank(model.comment) ? "<br>"
						+ MyHtml.gray(model.comment) : "")));
		((TextView) v.findViewById(R.id.tv_frist_price)).setText(model.firPri
				.toString());
		((TextView) v.findViewById(R.id.tv_add_price)).setText(model.addPri
				.toString());
		return v;
	}

	// Loading state; with Loading_true showing only the list and Loading_false showing only the
	// given message, exactly one of the three areas is visible.
	private void Loading_View() {
		RL_Loading.setVisibility(View.VISIBLE);
		tv_not_price.setVisibility(View.GONE);
		ll_p.setVisibility(View.GONE);
	}

	private void Loading_true() {
		RL_Loading.setVisibility(View.GONE);
		tv_not_price.setVisibility(View.GONE);
		ll_p.setVisibility(View.VISIBLE);
	}

	private void Loading_false(String dec) {
		RL_Loading.setVisibility(View.GONE);
		tv_not_price.setVisibility(View.VISIBLE);
		tv_not_price.setText(dec);
		ll_p.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		isAllowHandleData = false;
		// Stopping also tells the connection to drop data for the PriceHandler tag, then releases
		// the static instance.
		connectServer.refuseHandleData("PriceHandler");
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	public Handler PriceHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the shared progress dialog even when the reply is then ignored.
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				// Checks run in order: no reply, rejected reply, missing content, empty list; each
				// failure gets its own retry text.
				if (msg != null && msg.obj != null) {
					PriceOutModel outModel = MapperUtil.JsonToT(null,
							msg.obj.toString(), PriceOutModel.class);
					if (Tools.isOK(context, outModel, false)) {
						if (outModel.content != null) {
							if (outModel.content.lowPriList != null
									&& outModel.content.lowPriList.size() > 0) {
								Loading_true();
								// Cleared first so a refresh replaces the rows instead of
								// appending to the old ones.
								ll_price.removeAllViews();
								tv_dec.setText(outModel.content.comment);
								for (PriceCellModel item : outModel.content.lowPriList) {
									ll_price.addView(getPriceCellView(item));
								}
							} else {
								// An empty list shows the server's own text with a refresh prompt.
								Loading_false(outModel.content.txt + "，点击刷新");
							}
						} else {
							Loading_false("该城市还未开通，点击刷新");
						}
					} else {
						Loading_false("服务器异常，点击刷新");
					}
				} else {
					Loading_false("网络连接失败，点击刷新");
				}
			}
		};
	};
}
