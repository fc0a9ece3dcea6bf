/*
 * Lets the user cancel a delivery order by picking one reason and submitting it. The reasons come
 * from the cached master data, and the dialog shows the daily cancel limit. The finish button
 * posts a CloseOrderInModel, carrying the order id, amount and chosen reason, to "/so/cnl/u/g/"
 * plus the user id. The answer arrives on ColseSendHandler. On success it clears all
 * notifications, refreshes any open DialogSendRecord or DialogSendInfo, and closes. onStop() both
 * turns off isAllowHandleData and refuses data for the request tag, so a late response does
 * nothing. A single static instance is reused until onStop() clears it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.user.model.CloseOrderInModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.mst.model.MstCuCnlSndOrdRsnCo;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;
import com.mivalio.user.xg.common.NotificationService;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogCloseSend extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static DialogCloseSend mInstance;

	/** 标题 */
	private TextView title_name;

	/** 返回按钮 */
	private ImageView title_back;

	/** 描述 */
	private TextView tv_dec;

	/** 提交按钮 */
	private TextView tv_finish;

	/**
	 * The order id and amount are set by setID() on each show() and sent in the close request.
	 */
	private String id;
	private BigDecimal order;

	private final CacheData cacheData = CacheData.getInstance();
	private final Context context;
	private final ConnectServer connectServer = ConnectServer.getInstance();

	private ListView listView;
	private Myadapter adapter;
	/**
	 * Null means no reason has been picked yet, and submitting is blocked until one is. onResume()
	 * resets it on each opening.
	 */
	private String close_id = null;
	private String close_txt;

	private LoginManager loginManager;
	private NotificationService notificationService;

	/**
	 * Turned false in onStop() so that a response arriving after the dialog has stopped is
	 * ignored. onResume() turns it back on.
	 */
	private boolean isAllowHandleData = true;

	public DialogCloseSend(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The order of calls matters. The first show() runs onCreate, which already calls onResume().
	 * The explicit onResume() then clears any selection left from an earlier opening of a reused
	 * instance. setID() comes last.
	 */
	public static DialogCloseSend show(Context context, String id, BigDecimal order) {
		if (mInstance == null) {
			mInstance = new DialogCloseSend(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		mInstance.setID(id,order);
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_close_send);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		loginManager = LoginManager.getInstance(context);
		notificationService=NotificationService.getInstance(context);
		initView();
		// isCheck is stored on the reason objects from the cached master data, not in the dialog,
		// so the checks are cleared when the dialog is created.
		onResume();
	}

	private void initView() {
		title_name = (TextView) this.findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);

		title_name.setText(context.getResources().getString(R.string.send_close));
		tv_dec = (TextView) this.findViewById(R.id.tv_dec);
		tv_finish = (TextView) this.findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_dec.setText(String.format(context.getResources().getString(R.string.close_dec),
				cacheData.getMst_data().cuCnlCnt.getDayCnlCnt().intValue()));
		listView = (ListView) findViewById(R.id.list);
		adapter = new Myadapter(context, cacheData.getMst_data().cuCnlSndOrdRsn);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	protected void onResume() {
		isAllowHandleData = true;
		close_id = null;
		adapter.closeALLCheck();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.tv_finish:
			if (close_id == null) {
				TipsToast.showTips(context, ToastStates.Warning, R.string.no_reason);
			}else {
				// The progress dialog is closed by ColseSendHandler as soon as any reply arrives.
				DialogProgress.show(context, DialogProgress.SUBMIT);
				connectServer
				.connectPost(ColseSendHandler,
						"/so/cnl/u/g/"+ loginManager.getUserId(), "ColseSendHandler",
						new CloseOrderInModel(loginManager.getMstVerson(), null, null,
								null, id, order, close_id, close_txt));
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selecting a row both marks it and stores its reason id and text in close_id and
		// close_txt.
		adapter.Check(position);
	}

	public void setID(String id,BigDecimal order) {
		this.id = id;
		this.order = order;
	}

	private final Handler ColseSendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before the isAllowHandleData check, so it closes
			// even when the reply is ignored.
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				// A null message or obj is treated as a network error. Otherwise the JSON is
				// parsed into OutputBaseModel, and Tools.isOK decides whether the cancel
				// succeeded.
				if (msg != null && msg.obj != null) {
					OutputBaseModel model = MapperUtil.JsonToT(context, msg.obj.toString(),
							OutputBaseModel.class);
					if (Tools.isOK(context, model, true)) {
						notificationService.deleteAll();

						// The other dialogs are only refreshed if they are currently open, that
						// is, if their static instance is non-null.
						if (DialogSendRecord.mInstance != null) {
							DialogSendRecord.mInstance.onRefresh();
						}
						if (DialogSendInfo.mInstance != null) {
							DialogSendInfo.mInstance.onRefresh();
						}
						dismiss();
					}
				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				}
			}
		}
	};

	@Override
	protected void onStop() {
		// The flag is cleared and the tag refused before the dialog is torn down, so no reply is
		// handled after this point.
		isAllowHandleData = false;
		connectServer.refuseHandleData("ColseSendHandler");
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
	class Myadapter extends BaseAdapter {
		private final List<MstCuCnlSndOrdRsnCo> data;
		private final Context context;

		public Myadapter(Context context, List<MstCuCnlSndOrdRsnCo> data) {
			this.data = data;
			this.context = context;
		}

		/**
		 * Works like a radio button. With 4 reasons and position 2, items 0, 1 and 3 become false
		 * and item 2 becomes true. close_id then takes item 2's reason id.
		 */
		public void Check(int position) {
			for (int i = 0; i < data.size(); i++) {
				if (i == position) {
					data.get(i).isCheck = true;
				} else {
					data.get(i).isCheck = false;
				}
			}
			DialogCloseSend.this.close_id = data.get(position).getRsnId();
			DialogCloseSend.this.close_txt = data.get(position).getTxt();
			notifyDataSetChanged();
		}

		/**
		 * This clears only the marks. close_id is reset separately in onResume().
		 */
		public void closeALLCheck() {
			for (MstCuCnlSndOrdRsnCo model : data) {
				model.isCheck = false;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public MstCuCnlSndOrdRsnCo getItem(int position) {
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
						R.layout.dialog_close_send_list_item, null);
				holder.tv_checkBox = (TextView) convertView.findViewById(R.id.tv_checkBox);
				holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_context.setText(getItem(position).getTxt());
			// The filled circle marks the checked reason, and every other row shows the empty
			// circle.
			holder.tv_checkBox
					.setBackgroundResource(getItem(position).isCheck ? R.drawable.check_box_press_circle
							: R.drawable.check_box_nomarl_circle);
			return convertView;
		}

		class ViewHolder {
			TextView tv_checkBox;
			TextView tv_context;
		}

	}
}
