/*
 * Full-screen dialog that shows a parcel-tracking result: carrier logo and name, order number, a
 * status label and a timeline of tracking entries. show() keeps one static instance and shows it,
 * so onCreate builds the views, and then onResume fills them from the models passed in. Pulling
 * the list down calls onRefresh, which sends a GET through ConnectServer; KuaidiInfoHandler parses
 * the reply on the handler's thread and replaces the list data. onStop clears isAllowHandleData,
 * so the handler ignores replies that arrive later, and then drops the static instance.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.View.XListView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.OrderQueryItemModel;
import com.mivalio.user.model.OrderQueryModel;
import com.mivalio.user.mst.model.MstExpCompCo;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogQueryResult extends Dialog implements View.OnClickListener,
		XListView.IXListViewListener {

	/** ***连网相关开始*** */
	private final ConnectServer connectServer = ConnectServer.getInstance();
	// Never set back to true in this class. Since onStop also clears mInstance, every dialog built
	// later starts with true again.
	private boolean isAllowHandleData = true;
	/** ***连网相关结束*** */
	/** ***控件相关开始*** */
	public static DialogQueryResult mInstance;
	private XListView list;
	private MyAdapter adapter;
	/** ***控件相关结束*** */
	private TextView title_name;

	// Used for resources, toasts, image placeholders and the list adapter.
	private final Context context;
	private ImageLoader imageLoader;
	private ImageView title_back;
	private TextView tv_send_coming;
	private TextView tv_send_ok;
	private TextView tv_company_name;
	private TextView tv_code;
	private MstExpCompCo companyData;
	private OrderQueryModel order_info;
	private String order_id;
	private ImageView img_company_logo;

	public DialogQueryResult(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kuaidi_query_result);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
	}

	/** 控件初始化 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_send_ok = (TextView) findViewById(R.id.tv_send_ok);
		tv_send_coming = (TextView) findViewById(R.id.tv_send_coming);
		title_back = (ImageView) findViewById(R.id.title_back);
		img_company_logo = (ImageView) findViewById(R.id.img_company_logo);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(context.getResources().getString(
				R.string.query_result));

		list = (XListView) findViewById(R.id.list);
		// The adapter starts with null data, which getCount treats as empty, so the list is blank
		// until onResume supplies entries.
		adapter = new MyAdapter(context, null);
		list.setAdapter(adapter);
		list.setXListViewListener(this);
		// Load-more is off, which is why onLoadMore has no body; only pull-to-refresh sends a
		// request.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(true);
	}

	public static DialogQueryResult show(Context context,
			OrderQueryModel order_info, MstExpCompCo companyData, String order_id) {
		// The context and theme only apply on first creation; a reused instance keeps its original
		// context.
		if (mInstance == null) {
			mInstance = new DialogQueryResult(context,
					R.style.FullScreenDialog);
		}
		// show() must run before onResume: the first show() triggers onCreate and initView, and
		// without them onResume would dereference null view fields.
		mInstance.show();
		mInstance.onResume(order_info, companyData, order_id);

		return mInstance;
	}

	/** 设置页面参数 */
	public void onResume(OrderQueryModel order_info,
			MstExpCompCo companyData, String order_id) {
		this.order_id = order_id;
		this.order_info = order_info;
		this.companyData = companyData;
		// companyData must be non-null; it is dereferenced here and again in onRefresh. The logo
		// URL is URL_IMG followed by the company's path.
		imageLoader.loadImage(ConnectServer.URL_IMG + companyData.getPath(),
				img_company_logo, true, context.getResources().getDrawable(
						R.drawable.default_icon));
		tv_company_name.setText(companyData.getCompName());
		tv_code.setText("订单号 : " + order_id);
		// Only state "3" shows tv_send_ok. Any other value, including null (which "3".equals
		// tolerates), shows tv_send_coming.
		if ("3".equals(this.order_info.state)) {
			tv_send_ok.setVisibility(View.VISIBLE);
			tv_send_coming.setVisibility(View.GONE);
		} else {
			tv_send_ok.setVisibility(View.GONE);
			tv_send_coming.setVisibility(View.VISIBLE);
		}
		// The first entries come from the order_info passed to show(); a successful refresh later
		// replaces them.
		adapter.setData(this.order_info.data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Builds the query from the stored company code and order id; for example, code "abc" and
		// order "123" give "type=abc&postid=123&id=19". The tag string matches the one passed to
		// refuseHandleData in onStop.
		connectServer.connectGet(KuaidiInfoHandler, "type="
				+ companyData.getCompCd() + "&postid=" + order_id + "&id=19", "KuaidiInfoHandler");
	}

	@Override
	public void onLoadMore() {

	}
	
	// 查询结果
	public Handler KuaidiInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies that arrive after onStop are dropped without touching the views.
			if (isAllowHandleData) {
				// Stopped before any result checks, so the refresh indicator also ends on errors.
				list.stopRefresh();
				if (msg != null && msg.obj != null) {
					OrderQueryModel outModel = MapperUtil.JsonToT(context, msg.obj
							.toString(), OrderQueryModel.class);
					if (outModel != null) {
						// 如果获取成功
						if ("200".equals(outModel.status)) {
							
							adapter.setData(outModel.data);
							
						} else {
							TipsToast.showTips(context, ToastStates.Error,
									"单号不存在或已过期");
						}

					} else {
						// A null result from JsonToT, meaning the reply could not be parsed, gets
						// the query-failed message.
						TipsToast.showTips(context, ToastStates.Error,
								R.string.query_false);
					}
				} else {
					// A missing message or a null payload is reported as a network error.
					TipsToast.showTips(context, ToastStates.Error,
							R.string.net_error);
				}
			}
		}
	};

	/** ********************listview的adapter*************************** */
	@SuppressLint("InflateParams")
	private class MyAdapter extends BaseAdapter {
		public Context context;
		public List<OrderQueryItemModel> data;

		public MyAdapter(Context context, List<OrderQueryItemModel> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Null data counts as zero rows, which keeps the list empty until setData supplies a
			// list.
			return data != null ? data.size() : 0;
		}

		@Override
		public OrderQueryItemModel getItem(int position) {
			// Assumes data is non-null. That holds when called from getView, because the list only
			// asks for rows when getCount is above 0.
			return data.get(position);
		}

		public void setData(List<OrderQueryItemModel> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_kuaidi_query_result, null);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.context = (TextView) convertView
						.findViewById(R.id.tv_context);
				holder.img_circle = (ImageView) convertView
						.findViewById(R.id.img_circle);
				holder.top = convertView.findViewById(R.id.top);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row, the latest entry, is drawn in blue with its top connector hidden; the
			// rest are gray. Both branches set every styled property, so a recycled view never
			// keeps the previous row's look.
			if (position == 0) { 
				holder.time.setTextColor(context.getResources().getColor(
						R.color.blue_text));
				holder.context.setTextColor(context.getResources().getColor(
							R.color.blue_text));
				holder.img_circle.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.circle_blue_ico));
				holder.top.setVisibility(View.INVISIBLE);
			}else{
				holder.time.setTextColor(context.getResources().getColor(
						R.color.gray));
				holder.context.setTextColor(context.getResources().getColor(
						R.color.gray));
				holder.img_circle.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.circle_white_ico));
				holder.top.setVisibility(View.VISIBLE);
			}
			holder.time.setText(getItem(position).time);
			holder.context.setText(getItem(position).context);
			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			TextView time;
			TextView context;
			ImageView img_circle;
			View top;
		}

	}

	@Override
	protected void onStop() {
		// The flag is cleared before the rest of teardown so that any queued handler message is
		// ignored.
		isAllowHandleData = false;
		connectServer.refuseHandleData("KuaidiInfoHandler");
		super.onStop();
		onDestory();
	}

	/** 释放所有资源 */
	public static void onDestory() {
		// The null check makes repeated calls harmless; the static reference is dropped so the
		// next show() builds a fresh dialog.
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

}
