/*
 * Lists the user's coupons in a full-screen dialog and reports the choice back to the caller
 * through a Handler. Each show() hands over the coupon list and the Handler through onResume(),
 * after show() has run onCreate to build the adapter. Tapping a usable coupon sends a message
 * whose obj is that CouponModel. Tapping the "不使用" title button sends an empty message instead.
 * Both messages carry what 0, so only obj tells them apart. A single static instance is reused
 * until onStop() clears it.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.user.model.CouponModel;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogChoseCouponsList extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final Context context;
	public static DialogChoseCouponsList mInstance;
	
	/** 标题名字和返回图标 */
	private TextView title_name;
	private TextView title_add;
	private ImageView title_back;
	
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * The Handler passed by the latest show(). It stays null until onResume() runs, and both the
	 * selection and the no-coupon signal go to it.
	 */
	private Handler mHandler;

	public DialogChoseCouponsList(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * The list is handed to the adapter as a reference, not copied, so later changes to the
	 * caller's list show up after a refresh.
	 */
	public static DialogChoseCouponsList show(Context context,List<CouponModel> data,Handler mHandler) {
		if (mInstance == null) {
			mInstance = new DialogChoseCouponsList(context,
					R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume(data,mHandler);
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_coupons);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) this.findViewById(R.id.title_content);
		title_add = (TextView) this.findViewById(R.id.title_add);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		
		title_add.setVisibility(View.VISIBLE);
		title_add.setOnClickListener(this);
		title_add.setText("不使用");
		
		title_name.setText(context.getResources().getString(
				R.string.coupons));
		listView = (ListView) findViewById(R.id.list);
		// The adapter starts with null data, and getCount() reports 0 until onResume() supplies
		// the list.
		adapter = new MyAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * This must run after show(), because the adapter is only created in onCreate, which show()
	 * triggers.
	 */
	private void onResume(List<CouponModel> data,Handler mHandler) {
		adapter.setData(data);
		this.mHandler = mHandler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.title_add:
			// An empty message has a null obj, which the receiver can tell apart from a selection
			// message whose obj is the coupon.
			mHandler.sendEmptyMessage(0);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CouponModel couponModel = adapter.getItem(position);
		if (couponModel != null) {
			// The used flag is checked before the overdue flag, so a coupon marked both used and
			// overdue gets the "used" warning. Only coupons with neither flag equal to "1" are
			// sent. For example, useFlg "0" with overdueFlg null is sent.
			if ("1".equals(couponModel.useFlg)) {// 使用标记为1
				TipsToast.showTips(context, ToastStates.Warning, "此优惠券已使用!");
			} else {
				if ("1".equals(couponModel.overdueFlg)) {// 过期
					TipsToast.showTips(context, ToastStates.Warning, "此优惠券已过期!");
				} else {
					// The message is obtained from the caller's Handler so that it is delivered
					// there. The dialog closes only after a valid coupon is sent.
					Message msg = mHandler.obtainMessage();
					msg.obj = couponModel;
					mHandler.sendMessage(msg);
					dismiss();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	@SuppressLint("InflateParams")
	class MyAdapter extends BaseAdapter {
		private List<CouponModel> data;
		private final Context context;

		public MyAdapter(Context context, List<CouponModel> data) {
			this.data = data;
			this.context = context;
		}

		/**
		 * @return the data
		 */
		public List<CouponModel> getData() {
			return data;
		}

		public void setData(List<CouponModel> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public void delete() {
			// This drops the reference without calling notifyDataSetChanged(), so the list only
			// empties on screen at its next redraw.
			data = null;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		public void addDate(List<CouponModel> adddata) {
			if (data == null) {
				data = new ArrayList<CouponModel>();
			}
			data.addAll(adddata);
			notifyDataSetChanged();
		}

		@Override
		public CouponModel getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_coupons_list_item_cell, null);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.ll_bg=(LinearLayout) convertView.findViewById(R.id.ll_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null amount shows as "0". Otherwise the float value is shown, so an amount of 5.50
			// appears as "￥5.5".
			holder.tv_money.setText("￥"+(getItem(position).amt!=null?getItem(position).amt.floatValue():"0"));
			// useFlg "0" shows the expiry time. Any other value, including null, shows the time
			// the coupon was used.
			holder.tv_time.setText("0".equals(getItem(position).useFlg) ? ("过期时间 ： "+getItem(position).useEndTime) : "使用时间 ： "+ getItem(position).useTime);
			// The background follows the same order as the click check: used, then overdue,
			// otherwise normal.
			holder.ll_bg.setBackgroundResource("1".equals(getItem(position).useFlg)?R.drawable.coupons_use_bg:("1".equals(getItem(position).overdueFlg)?R.drawable.coupons_out_time_bg:R.drawable.coupons_normal_bg));
			// A coupon is blue only when both flags are exactly "0". A null flag gives gray here,
			// even though onItemClick would still accept that coupon.
			holder.tv_money.setTextColor(context.getResources().getColor(("0".equals(getItem(position).useFlg)&&"0".equals(getItem(position).overdueFlg))?R.color.blue:R.color.gray));
			holder.tv_time.setTextColor(context.getResources().getColor(("0".equals(getItem(position).useFlg)&&"0".equals(getItem(position).overdueFlg))?R.color.blue:R.color.gray));
			holder.tv_type.setTextColor(context.getResources().getColor(("0".equals(getItem(position).useFlg)&&"0".equals(getItem(position).overdueFlg))?R.color.blue:R.color.gray));
			return convertView;
		}
		class ViewHolder {
			TextView tv_money;
			TextView tv_type;
			TextView tv_time;
			LinearLayout ll_bg;
		}
	}
}
