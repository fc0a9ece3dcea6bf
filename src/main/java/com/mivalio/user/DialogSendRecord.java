/*
 * Shows the user's send records in a full-screen, pull-to-refresh list and pages through them from
 * the server. A static show() keeps one instance. onCreate builds the views and then onResume
 * requests page 0, and each later show() call runs onResume again. Every request (resume, retry
 * taps, refresh, load more) goes through connectServer with the tag "sendRecordHandler" and is
 * answered on sendRecordHandler. That handler picks the loading, network-error, empty or list view
 * and advances Page_num. onStop blocks late replies, drops the tagged request and clears the
 * static instance.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.user.View.XListView;
import com.mivalio.user.adapter.SendRecordListAdapter;
import com.mivalio.user.model.SendRecordInModel;
import com.mivalio.user.model.SendRecordOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.Tools;

/**
 * 寄件记录
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogSendRecord extends Dialog implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView list;
	/**
	 * Public and static, so it is replaced each time a new dialog runs initView.
	 */
	public static SendRecordListAdapter adapter;
	private RelativeLayout RL_loading, RL_net, RL_not_context;

	private final ConnectServer connectServer = ConnectServer.getInstance();
	private LoginManager loginManager;
	private TextView title_name;
	private ImageView title_back;
	private Context context;
	//设置是否允许接受数据
	private boolean isAllowHandleData = true;
	//上拉 和 下线页面 标志
	private int Page_num = 0;

	/**
	 * Replies to every request arrive here, and nothing is handled once onStop has set
	 * isAllowHandleData to false. Both the refresh and the load-more indicators are stopped first,
	 * whatever the outcome.
	 */
	private final Handler sendRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAllowHandleData)
				return;
			list.stopRefresh();
			list.stopLoadMore();
			if (msg != null && msg.obj != null) {
				SendRecordOutModel outModel = MapperUtil.JsonToT(context, msg.obj
						.toString(), SendRecordOutModel.class);
				if (Tools.isOK(context, outModel, true)) {
					if (outModel.content != null) {
						Tools.Load_OK_view(list, RL_loading, RL_net,
								RL_not_context);

						if (outModel.content.list != null) {
							// Page 0 means a fresh load, so old rows are cleared before adding;
							// without this a refresh would append a second copy of the records.
							if (Page_num == 0) {
								adapter.delete();
							}
							// Page_num counts the pages received: after page 0 arrives it becomes
							// 1, so the next onLoadMore asks for page 1.
							Page_num += 1;
							// 添加记录
							 adapter.addDate(outModel.content.list);
							// A page of fewer than 10 records sets the footer to state 3, the same
							// state used when a later page comes back with no list.
							if (outModel.content.list.size() < 10) {
								list.setfootText(3);
							}

						} else {
							// No list on the first page shows the empty view; on later pages the
							// rows already shown stay and only the footer changes.
							if (Page_num == 0) {
								Tools.Load_not_context_view(list, RL_loading,
										RL_net, RL_not_context);
							} else {
								list.setfootText(3);
							}
						}
					} else {
						Tools.Load_not_context_view(list, RL_loading, RL_net,
								RL_not_context);
					}

				} else {
					Tools.Load_not_context_view(list, RL_loading, RL_net,
							RL_not_context);
				}

			} else {
				// A missing message or body shows the network-error view, and tapping it retries
				// from page 0.
				Tools.Load_net_false_view(list, RL_loading, RL_net,
						RL_not_context);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_record);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
		// onResume needs the views and loginManager that initView sets, so it must run after it.
		onResume();
	}

	public static DialogSendRecord mInstance = null;

	public DialogSendRecord(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public DialogSendRecord(Context context) {
		super(context);
	}

	/**
	 * The first call creates the dialog, and show() triggers onCreate, which sends the first
	 * request. Later calls reuse the instance and call onResume to reload from page 0.
	 */
	public static DialogSendRecord show(Context context) {
		if (null == mInstance) {
			mInstance = new DialogSendRecord(context,
					R.style.FullScreenDialog);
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
		list = (XListView) findViewById(R.id.list);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		loginManager = LoginManager.getInstance(context);
		adapter = new SendRecordListAdapter(context, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		loadview();

	}

	private void loadview() {
		RL_loading = (RelativeLayout) findViewById(R.id.RL_Loading);
		RL_not_context = (RelativeLayout) findViewById(R.id.RL_not_context);
		RL_net = (RelativeLayout) findViewById(R.id.RL_net);

		RL_not_context.setOnClickListener(this);
		RL_net.setOnClickListener(this);

	}

	/**
	 * Re-enables the flag cleared by onStop, resets paging and shows the loading view before
	 * requesting page 0.
	 */
	public void onResume() {
		isAllowHandleData = true;
		title_name.setText(context.getResources().getString(
				R.string.send_record));
		Page_num = 0;
		list.setPullLoadEnable(true);
		Tools.Loading_view(list, RL_loading, RL_net, RL_not_context);
		connectServer.connectPost(sendRecordHandler, "/gcuord/g/"
				+ loginManager.getUserId(), "sendRecordHandler",
				new SendRecordInModel(loginManager.getMstVerson(), null, null,
						null, Page_num));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty view and the network-error view both retry the same way: page 0 behind the
		// loading view.
		case R.id.RL_not_context:
			Page_num = 0;
			Tools.Loading_view(list, RL_loading, RL_net, RL_not_context);
			connectServer.connectPost(sendRecordHandler, "/gcuord/g/"
					+ loginManager.getUserId(), "sendRecordHandler",
					new SendRecordInModel(loginManager.getMstVerson(), null,
							null, null, Page_num));
			break;
		case R.id.RL_net:
			Page_num = 0;
			Tools.Loading_view(list, RL_loading, RL_net, RL_not_context);
			connectServer.connectPost(sendRecordHandler, "/gcuord/g/"
					+ loginManager.getUserId(), "sendRecordHandler",
					new SendRecordInModel(loginManager.getMstVerson(), null,
							null, null, Page_num));
			break;
		case R.id.title_back:
			dismiss();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one: position 0 is ignored, and position p opens the record at
		// adapter index p - 1, passing its crId and ordNo to DialogSendInfo.
		if (position > 0) {
			DialogSendInfo.show(context, adapter.getItem(position - 1).crId, adapter
					.getItem(position - 1).ordNo);

		}
	}

	/**
	 * 刷新
	 * 
	 */

	@Override
	public void onRefresh() {
		// Unlike the retry taps, this keeps the list on screen; it only resets paging and
		// re-enables load more.
		Page_num = 0;
		list.setPullLoadEnable(true);
		connectServer.connectPost(sendRecordHandler, "/gcuord/g/"
				+ loginManager.getUserId(), "sendRecordHandler",
				new SendRecordInModel(loginManager.getMstVerson(), null, null,
						null, Page_num));
	}

	/**
	 * 加载
	 * 
	 */

	@Override
	public void onLoadMore() {
		// Sends the current Page_num unchanged; only sendRecordHandler advances it, and only when
		// a list arrives.
		connectServer.connectPost(sendRecordHandler, "/gcuord/g/"
				+ loginManager.getUserId(), "sendRecordHandler",
				new SendRecordInModel(loginManager.getMstVerson(), null, null,
						null, Page_num));
	}
	@Override
	public void onStop() {
		super.onStop();
		// The flag drops replies that are already queued, and refuseHandleData is given the same
		// tag that the requests use.
		isAllowHandleData = false;
		connectServer.refuseHandleData("sendRecordHandler");
		onDestory();
	}
	/**
	 * Clears the static reference so that the next show() builds a new dialog and runs onCreate
	 * again.
	 */
	public static void onDestory() {
		if (null != mInstance) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}

	}
}
