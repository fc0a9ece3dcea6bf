/*
 * Shows the user's coupons in a paged pull-to-refresh list inside a full-screen singleton dialog,
 * and lets the user redeem a share code. show() builds one shared instance, shows it and calls
 * onResume. onResume resets paging and calls getCoupons, which posts a page request. The reply
 * arrives on getInfoHandler, which fills MyAdapter and switches between the loading, empty and
 * network-error panels. A redeemed code is posted to InputShareCodeHandler, which on success
 * reloads from page 0. onStop stops late replies from being handled and clears the shared
 * instance, so the next show() builds a fresh dialog.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.user.View.XListView;
import com.mivalio.user.model.CouponModel;
import com.mivalio.user.model.CouponsInModel;
import com.mivalio.user.model.CouponsOutModel;
import com.mivalio.user.model.InputShareCodeInModel;
import com.mivalio.user.model.InputShareCodeOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 钱包
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("HandlerLeak")
public class DialogMoneyBag extends Dialog implements android.view.View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Shared instance that show() reuses; onDestory sets it back to null, so the next show()
	 * constructs a new dialog.
	 */
	public static DialogMoneyBag mInstance;

	private final Context context;

	private ImageView icon_left;
	private TextView title_name;
	private XListView listView;
	private MyAdapter adapter;

	private RelativeLayout RL_not_context;
	private RelativeLayout RL_loading;
	private RelativeLayout RL_net;

	private final ConnectServer connectServer = ConnectServer.getInstance();

	private EditText et_coupons;
	private LoginManager loginManager;
	private TextView tv_not_context;
	/**
	 * Page index sent in CouponsInModel. At 0 the reply replaces the list instead of appending to
	 * it. It is incremented after each reply that carries a non-null list.
	 */
	private int Page_num = 0; // 优惠卷页码
	/**
	 * Cleared in onStop so replies that arrive after the dialog has stopped are dropped; onResume
	 * sets it back to true.
	 */
	private boolean isAllowHandleData = true; // 判断是否允许处理handler数据

	/**
	 * Busy flag for the pull gestures: refresh and load-more only send a request while it is true
	 * and clear it when they start. getInfoHandler sets it back to true when it finishes or drops
	 * a reply.
	 */
	private boolean isRefresh = true;

	public DialogMoneyBag(final Context context, final int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Order matters: the first show() runs onCreate, which creates listView and the panels, and
	 * onResume needs those views. Calling onResume before show() would touch null views.
	 */
	public static DialogMoneyBag show(final Context context) {
		if (mInstance == null) {
			mInstance = new DialogMoneyBag(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_coupons);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		icon_left = (ImageView) findViewById(R.id.title_back);
		icon_left.setVisibility(View.VISIBLE);
		icon_left.setOnClickListener(this);
		title_name.setText(context.getResources().getString(R.string.coupons));
		listView = (XListView) findViewById(R.id.list);
		et_coupons = (EditText) findViewById(R.id.et_coupons);
		tv_not_context = (TextView) findViewById(R.id.tv_not_context);
		tv_not_context.setText(Tools.String(R.string.not_have_coupons));
		findViewById(R.id.tv_coupons).setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// The adapter starts with a null list, so getCount returns 0 until the first addDate.
		adapter = new MyAdapter(context, null);
		listView.setAdapter(adapter);

		loginManager = LoginManager.getInstance(context);

		// The panels must be looked up here, because onResume passes them to Tools.Loading_view
		// right after the dialog is shown.
		loadview();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void loadview() {
		RL_loading = (RelativeLayout) findViewById(R.id.RL_Loading);
		RL_not_context = (RelativeLayout) findViewById(R.id.RL_not_context);
		RL_net = (RelativeLayout) findViewById(R.id.RL_net);
		RL_not_context.setOnClickListener(this);
		RL_net.setOnClickListener(this);
	}

	/**
	 * Each show() starts over: gates open, page 0, loading panel visible, then the first request.
	 */
	private void onResume() {
		isAllowHandleData = true;
		isRefresh = true;
		Page_num = 0;
		Tools.Loading_view(listView, RL_loading, RL_net, RL_not_context);
		getCoupons();
	}

	@Override
	public void onRefresh() {
		// Ignores the pull while an earlier request is still in flight.
		if (isRefresh) {
			isRefresh = false;
			// Refresh restarts at page 0 and turns pull-up loading back on for the new first page.
			Page_num = 0;
			listView.setPullLoadEnable(true);
			getCoupons();
		}
	}

	@Override
	public void onLoadMore() {
		// Page_num is left as is, so the request asks for the page after the last one loaded.
		if (isRefresh) {
			isRefresh = false;
			getCoupons();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_coupons:
			// Blank or whitespace-only input only shows a warning; no request is sent.
			if (StringUtils.isBlank(et_coupons.getText().toString())) {
				TipsToast.showTips(context, ToastStates.Warning, R.string.not_coupons);
			} else {
				// The progress dialog is closed by InputShareCodeHandler as soon as any reply
				// arrives.
				DialogProgress.show(context, DialogProgress.CHANGE);
				connectServer.connectPost(InputShareCodeHandler,
						"/usinvcd/g/" + loginManager.getUserId(), "InputShareCodeHandler",
						new InputShareCodeInModel(loginManager.getMstVerson(), loginManager.getX(), loginManager.getY(),
								null, et_coupons.getText().toString().trim()));
			}
			break;

		// Both retry panels reload from page 0 behind the loading panel.
		case R.id.RL_not_context:
			Page_num = 0;
			Tools.Loading_view(listView, RL_loading, RL_net, RL_not_context);
			getCoupons();
			break;
		case R.id.RL_net:
			Page_num = 0;
			Tools.Loading_view(listView, RL_loading, RL_net, RL_not_context);
			getCoupons();
			break;
		case R.id.title_back:
			dismiss();
			break;
		}
	}

	/**
	 * 请求 优惠卷
	 */
	public void getCoupons() {
		// The request is tagged "getCouponsInfoHandler", the same tag that onStop passes to
		// refuseHandleData.
		connectServer.connectPost(getInfoHandler, "/gtcp/g/" + loginManager.getUserId(), "getCouponsInfoHandler",
				new CouponsInModel(loginManager.getMstVerson(), loginManager.getX(), loginManager.getY(), null,
						Page_num));
	}

	private final Handler getInfoHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// isRefresh is still reset when a reply is dropped, so the pull gestures do not stay
			// blocked.
			if (!isAllowHandleData) {
				isRefresh = true;
				return;
			}
			// Both indicators are stopped because either gesture may have started the request.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (msg != null && msg.obj != null) {
				CouponsOutModel outModel = MapperUtil.JsonToT(context, msg.obj.toString(),
						CouponsOutModel.class);
				if (Tools.isOK(context, outModel, true)) {
					if (outModel.content != null) {
						Tools.Load_OK_view(listView, RL_loading, RL_net, RL_not_context);
						if (outModel.content.list != null) {
							// The first page replaces the old rows. Example: refresh sets Page_num
							// to 0; the reply clears the adapter, adds the new items and moves
							// Page_num to 1; the next load-more requests page 1 and appends to the
							// list.
							if (Page_num == 0) {
								adapter.delete();
							}
							Page_num++;
							adapter.addDate(outModel.content.list);
							// A page with fewer than 10 items is treated as the last one. For
							// example, 7 items set the footer to state 3.
							if (outModel.content.list.size() < 10) {
								listView.setfootText(3);
							}
						} else {
							// A null list on page 0 shows the empty panel; on a later page only
							// the footer changes.
							if (Page_num == 0) {
								Tools.Load_not_context_view(listView, RL_loading, RL_net, RL_not_context);
							} else
								listView.setfootText(3);
						}
					} else {
						Tools.Load_not_context_view(listView, RL_loading, RL_net, RL_not_context);
					}
				} else {
					Tools.Load_not_context_view(listView, RL_loading, RL_net, RL_not_context);
				}
				isRefresh = true;
			} else {
				// A null message or payload is handled as a network failure: the error panel is
				// shown and the gate is reopened.
				Tools.Load_net_false_view(listView, RL_loading, RL_net, RL_not_context);
				isRefresh = true;
			}
		}
	};

	private final Handler InputShareCodeHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The progress dialog is closed before the isAllowHandleData check, so it is dismissed
			// even when the reply is ignored.
			Tools.dimissDialog(DialogProgress.mInstance);
			if (!isAllowHandleData)
				return;
			if (msg != null && msg.obj != null) {
				InputShareCodeOutModel model = MapperUtil.JsonToT(context, msg.obj.toString(),
						InputShareCodeOutModel.class);
				if (Tools.isOK(context, model, true)) {
					if (model.content != null) {
						TipsToast.showTips(context, ToastStates.Suceess,
								"成功兑换" + model.content.successCount + "张优惠券，价值￥" + model.content.amount + "。");
					}
					// After a successful redemption the list reloads from page 0, so newly added
					// coupons show up.
					isRefresh = true;
					Page_num = 0;
					listView.setPullLoadEnable(true);
					Tools.Loading_view(listView, RL_loading, RL_net, RL_not_context);
					getCoupons();
				}

			} else {
				TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
			}
		}
	};

	@Override
	protected void onStop() {
		// The flag is cleared and the pending coupon request is refused before the shared instance
		// is torn down.
		isAllowHandleData = false;
		connectServer.refuseHandleData("getCouponsInfoHandler");
		super.onStop();
		onDestory();
	}

	/**
	 * Static, so callers can close and forget the shared dialog without holding a reference to it.
	 */
	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	/**
	 * 优惠卷adapter
	 */
	@SuppressLint("InflateParams")
	class MyAdapter extends BaseAdapter {
		/**
		 * Null means no rows; delete() sets the list to null instead of emptying it.
		 */
		private List<CouponModel> data;
		private final Context context;

		public MyAdapter(final Context context, final List<CouponModel> data) {
			this.data = data;
			this.context = context;
		}

		public List<CouponModel> getData() {
			return data;
		}

		public void delete() {
			this.data = null;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		/**
		 * Creates the list on demand after delete(), then appends the new items in the order
		 * received.
		 */
		public void addDate(final List<CouponModel> adddata) {
			if (data == null) {
				data = new ArrayList<CouponModel>();
			}
			data.addAll(adddata);
			this.notifyDataSetChanged();
		}

		@Override
		public CouponModel getItem(final int position) {
			// Only called for positions below getCount, so data is non-null whenever it runs.
			return data.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_coupons_list_item_cell,
						null);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null amount is shown as "0".
			holder.tv_money.setText("￥"
					+ (getItem(position).amt != null ? (Object) getItem(position).amt.floatValue() : "0"));
			// When useFlg is "0" the expiry time is shown; otherwise the time of use is shown.
			holder.tv_time.setText("0".equals(getItem(position).useFlg) ? "过期时间 ： " + getItem(position).useEndTime
					: "使用时间 ： " + getItem(position).useTime);

			// Background priority: used (useFlg "1") first, then overdue (overdueFlg "1"),
			// otherwise normal.
			holder.ll_bg.setBackgroundResource("1".equals(getItem(position).useFlg) ? R.drawable.coupons_use_bg
					: "1".equals(getItem(position).overdueFlg) ? R.drawable.coupons_out_time_bg
							: R.drawable.coupons_normal_bg);
			// Blue only when both useFlg and overdueFlg are "0", otherwise gray. The same rule
			// colours all three text views.
			holder.tv_money
					.setTextColor(context.getResources()
							.getColor("0".equals(getItem(position).useFlg)
									&& "0".equals(getItem(position).overdueFlg) ? R.color.blue : R.color.gray));
			holder.tv_time.setTextColor(context.getResources().getColor("0".equals(getItem(position).useFlg)
					&& "0".equals(getItem(position).overdueFlg) ? R.color.blue : R.color.gray));
			holder.tv_type.setTextColor(context.getResources().getColor("0".equals(getItem(position).useFlg)
					&& "0".equals(getItem(position).overdueFlg) ? R.color.blue : R.color.gray));
			return convertView;
		}

		/**
		 * Caches one row's views in the row's tag, so a recycled row does not look them up again.
		 */
		class ViewHolder {
			TextView tv_money;
			TextView tv_time;
			TextView tv_type;
			LinearLayout ll_bg;
		}
	}

}
