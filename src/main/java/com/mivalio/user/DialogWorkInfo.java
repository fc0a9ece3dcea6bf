/*
 * Shows a full-screen dialog with a courier's profile loaded from the server and lets a logged-in
 * user send a request to that courier. The static show() keeps one shared instance and shows it,
 * which builds the views in onCreate on the first call; it then sets the worker and calls
 * onResume, which clears the views and posts an info request whose reply workerInfoHandler fills
 * in. Tapping send posts a second request whose reply SendHandler handles: on success it records
 * the send time and wait time, passes the worker to the caller's handler and dismisses. onStop
 * stops reply handling and clears the shared instance.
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

import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.model.SendInModel;
import com.mivalio.user.model.WorkerInfoInModel;
import com.mivalio.user.model.WorkerInfoOutModel;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogWorkInfo extends Dialog implements View.OnClickListener {
	private final Context context;
	/**
	 * The shared instance that show() returns; onDestory sets it back to null.
	 */
	public static DialogWorkInfo mInstance;
	private final CacheData cacheData = CacheData.getInstance();
	private final ConnectServer connectServer = ConnectServer.getInstance();
	private LoginManager loginManager;
	private ImageLoader imageLoader;

	private ImageView title_back;// 标题左按钮
	private TextView title_name;// 标题

	/**
	 * Set only by a successful info reply with content for the current worker, and cleared
	 * otherwise; onClick refuses to send while it is null.
	 */
	private WorkerInfoOutModel workerInfo;
	private TextView tv_worker_name, tv_worker_company_name, tv_send_number,
			tv_address, tv_send;
	private XCRoundImageView img_head;
	private MyRatingBar rt_total, rt_speed, rt_manner;
	/**
	 * Set false in onStop so that replies arriving after the dialog stops change nothing; onResume
	 * sets it true again.
	 */
	private boolean isAllowHandleData = true;
	/**
	 * Caller's handler; after a successful send it receives a Message whose obj is the worker.
	 */
	private final Handler mHandler;
	/**
	 * Its ID goes into both requests, so setWorker must run before onResume.
	 */
	private WorkerSimpleModel worker;

	/**
	 * 查快递员handler
	 */
	private final Handler workerInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any check because onResume showed this progress dialog before
			// posting the request.
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {
					workerInfo = MapperUtil.JsonToT(context,
							msg.obj.toString(), WorkerInfoOutModel.class);
					// On a reply that Tools.isOK rejects, workerInfo ends up null, so sending
					// stays refused.
					if (Tools.isOK(context, workerInfo, true)) {
						// A reply without content leaves the blank fields set by onResume and, like a
						// failed reply, no info to send with.
						if (workerInfo.content == null) {
							workerInfo = null;
							return;
						}
						tv_worker_name.setText(workerInfo.content.name);
						// The company code is resolved to a name through the cached master data.
						tv_worker_company_name.setText(cacheData.getMst_data()
								.getCompanyInfo(workerInfo.content.comp)
								.getCompName());
						tv_address.setText(workerInfo.content.addr);
						// The order count is unboxed and shown with a unit suffix, so a count of
						// 12 shows as "12单".
						tv_send_number.setText(workerInfo.content.grabOrdCnt.intValue()
								+ "单");
						// A missing rating shows as zero stars; the same rule applies to speed and
						// attitude.
						rt_total.setRating(workerInfo.content.grade == null ? 0
								: workerInfo.content.grade.floatValue());
						rt_speed.setRating(workerInfo.content.speed == null ? 0
								: workerInfo.content.speed.floatValue());
						rt_manner.setRating(workerInfo.content.attitude == null ? 0
								: workerInfo.content.attitude.floatValue());
						imageLoader.loadImage(
								ConnectServer.URL_IMG
										+ workerInfo.content.smallIcon,
								img_head, true);
						// A workStat of "1" gives a blue, enabled send button; any other value,
						// null included, gives a gray, disabled one.
						tv_send.setBackgroundResource("1"
								.equals(workerInfo.content.workStat) ? R.drawable.btn_blue_shape
								: R.drawable.btn_gray_shape);
						tv_send.setEnabled("1"
								.equals(workerInfo.content.workStat));
					} else
						workerInfo = null;
				} else
					TipsToast.showTips(context, ToastStates.Warning,
							R.string.net_error);
					
			}
		}
	};
	/**
	 * 确认发送请求handler
	 */
	private final Handler SendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData)
				if (msg != null && msg.obj != null) {
					OutputBaseModel outModel = MapperUtil.JsonToT(context,
							msg.obj.toString(), OutputBaseModel.class);
					if (Tools.isOK(context, outModel, true)) {
						// Records the send time and a wait value of 60 in LoginManager before the
						// caller is told.
						loginManager.setSendTime(System.currentTimeMillis());
						loginManager.setSendWaitTime(60);
						// Notifies the caller first, then dismisses, which runs onStop and
						// destroys the shared instance.
						Message mes = mHandler.obtainMessage();
						mes.obj = worker;
						mHandler.sendMessage(mes);
						dismiss();
					}
				} else
					TipsToast.showTips(context, ToastStates.Warning,
							R.string.net_error);
		}
	};

	public DialogWorkInfo(Context context, int theme, Handler handler) {
		super(context, theme);
		this.context = context;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_work_info);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);

		// Fetched in onCreate so the loader exists before the first info reply needs it.
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		tv_worker_name = (TextView) findViewById(R.id.tv_worker_name);
		tv_worker_company_name = (TextView) findViewById(R.id.tv_worker_company_name);
		tv_send_number = (TextView) findViewById(R.id.tv_send_number);
		tv_address = (TextView) findViewById(R.id.tv_address);

		img_head = (XCRoundImageView) findViewById(R.id.img_head);
		rt_total = (MyRatingBar) findViewById(R.id.rt_total);
		rt_speed = (MyRatingBar) findViewById(R.id.rt_speed);
		rt_manner = (MyRatingBar) findViewById(R.id.rt_manner);
		// Obtained here, so loginManager stays null until the first show() runs onCreate.
		loginManager = LoginManager.getInstance(context);

		title_name.setText(context.getResources().getString(R.string.worker_info));
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
	}

	/**
	 * show() must run before setWorker and onResume: the views are created in onCreate, which
	 * runs on the first show().
	 */
	public static DialogWorkInfo show(Context context, WorkerSimpleModel worker, Handler handler) {
		// The first call creates the dialog with the full-screen theme; later calls only show the
		// existing one again.
		if (mInstance == null) {
			mInstance = new DialogWorkInfo(context, R.style.FullScreenDialog, handler);
			mInstance.show();
		} else {
			mInstance.show();
		}
		// setWorker comes before onResume because onResume reads worker.ID.
		mInstance.setWorker(worker);
		mInstance.onResume();
		return mInstance;
	}

	private void onResume() {
		isAllowHandleData = true;
		// Clears the previous courier's info so it cannot be sent for the new worker before its
		// own reply arrives.
		workerInfo = null;
		DialogProgress.show(context, DialogProgress.LOADING);
		tv_worker_name.setText("");
		tv_worker_company_name.setText("");
		tv_send_number.setText("");
		tv_address.setText("");
		img_head.setImageDrawable(context.getResources().getDrawable(
				R.drawable.worker_default_icon));
		rt_total.setRating(0);
		rt_speed.setRating(0);
		rt_manner.setRating(0);

		// The tag matches the one onStop passes to refuseHandleData; the body carries the master
		// data version and the worker ID.
		connectServer.connectPost(workerInfoHandler, "/gcriu",
				"workerInfoHandler", new WorkerInfoInModel(loginManager
						.getMstVerson(),null, null, null, worker.ID));
	}

	public void setWorker(WorkerSimpleModel worker) {
		this.worker = worker;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.tv_send:
			// Checked in order: not logged in opens the login dialog, no location fix shows
			// location_false, no info shows worker_error; only when all three pass is the request
			// sent.
			if (loginManager.isLogin()) {
				if (MainActivity.isLocationSuccsess) {
					// workerInfo is cleared in onResume and on a failed reply, so sending needs a
					// successful info reply for the current worker.
					if (workerInfo != null) {
						DialogProgress.show(context, DialogProgress.SUBMIT);
						// The user ID is part of the path; the body carries the user's coordinates
						// and address, plus the worker ID.
						connectServer.connectPost(SendHandler, "/so/design/g/"
								+ loginManager.getUserId(),
								"SendHandler", new SendInModel(loginManager
										.getMstVerson(), loginManager.getX(),
										loginManager.getY(), null, null, worker.ID, loginManager.getAddress()));
					}else
						TipsToast.showTips(context, ToastStates.Warning,
								R.string.worker_error);
				}
				else
					TipsToast.showTips(context, ToastStates.Warning,
					R.string.location_false);
			}else   DialogLogin.show(context);
			
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the info request's tag is refused here; a late send reply is dropped by the
		// isAllowHandleData check.
		isAllowHandleData = false;
		connectServer.refuseHandleData("workerInfoHandler");
		// Clearing the shared instance makes the next show() build a new dialog and run onCreate
		// again.
		onDestory();
	}

	/** 关闭Dialog,并销毁Dialog实例 **/
	public static void onDestory() {
		// Does nothing when no instance is held.
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
