/*
 * Full-screen dialog for rating a courier. It shows the courier's name, company, avatar and
 * overall grade, and takes speed and manner ratings. show() keeps a static instance. On first
 * creation sendinfo is set before show(), because show() triggers onCreate, which calls onResume
 * and reads sendinfo. On reuse, onResume is called explicitly after the new sendinfo is set.
 * Submitting posts a RatingInModel. RatingHandler closes the progress dialog and, on success,
 * updates DialogSendRecord's adapter, refreshes DialogSendInfo and dismisses. onStop stops reply
 * handling and clears the instance.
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
import com.mivalio.user.model.RatingInModel;
import com.mivalio.user.model.RatingShowInModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.math.BigDecimal;

/** 评分 */
@SuppressLint({ "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogRating extends Dialog implements View.OnClickListener {

	private final Context context;
	/** ***连网相关开始*** */
	private final ConnectServer connectServer = ConnectServer.getInstance();
	private final CacheData cacheData = CacheData.getInstance();
	// onResume sets this back to true, so a reused instance handles replies again after being
	// stopped.
	private boolean isAllowHandleData = true;
	private DialogProgress loadDialog;
	private LoginManager loginManager;

	/** ***控件相关开始*** */
	public static DialogRating mInstance;
	private TextView title_name;
	private ImageView title_back;
	private TextView tv_name;
	private TextView tv_company_name;
	private XCRoundImageView img_head;
	private ImageLoader imageLoader;
	private TextView tv_finish;
	private MyRatingBar rt_total;
	private MyRatingBar rt_speed;
	private MyRatingBar rt_manner;
	private RatingShowInModel sendinfo;

	public DialogRating(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogRating show(Context context, RatingShowInModel sendinfo) {
		if (mInstance == null) {
			mInstance = new DialogRating(context,
					R.style.FullScreenDialog);
			// This must happen before show(), because show() runs onCreate and onResume, which
			// read sendinfo.
			mInstance.setSendInfo(sendinfo);
			mInstance.show();
		} else {
			mInstance.show();
			mInstance.setSendInfo(sendinfo);
			// On reuse, onCreate has already run, so the views are refilled from the new sendinfo
			// explicitly.
			mInstance.onResume();
		}
		return mInstance;
	}

	/** 设置评价对象数据 */
	public void setSendInfo(RatingShowInModel sendinfo) {
		this.sendinfo = sendinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rating);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
		onResume();
	}

	/** 控件初始化 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		img_head = (XCRoundImageView) findViewById(R.id.img_head);
		rt_total=(MyRatingBar) findViewById(R.id.rt_total);
		rt_speed=(MyRatingBar) findViewById(R.id.rt_speed);
		rt_manner=(MyRatingBar) findViewById(R.id.rt_manner);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(context.getResources().getString(R.string.rating));
		tv_finish = (TextView) findViewById(R.id.tv_submit);
		tv_finish.setOnClickListener(this);

		loginManager = LoginManager.getInstance(context);
	}

	/** 设置页面参数 */
	private void onResume() {
		isAllowHandleData = true;
		tv_name.setText(sendinfo.name);
		// The company name is looked up in cached master data by sendinfo.comp, not taken from
		// sendinfo.
		tv_company_name.setText(cacheData.getMst_data().getCompanyInfo(sendinfo.comp).getCompName());
		// A null grade shows as 0 stars.
		rt_total.setRating(sendinfo.grade != null ?sendinfo.grade.floatValue():0);
		// Speed and manner reset to 0 on each show, so an earlier rating doesn't carry over;
		// submit then requires a speed above 0.
		rt_speed.setRating(0);
		rt_manner.setRating(0);
		imageLoader.loadImage(ConnectServer.URL_IMG + sendinfo.smallIcon,
				img_head, true, context.getResources().getDrawable(
						R.drawable.defult_big_icon));
	}

	// 接收信息handler
	private final Handler RatingHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed before the flag check, so the progress dialog also goes away when a reply
			// arrives after onStop.
			Tools.dimissDialog(loadDialog);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {
					OutputBaseModel outputBaseModel = MapperUtil.JsonToT(context, msg.obj
							.toString(), OutputBaseModel.class);
					if (Tools.isOK(context, outputBaseModel, true)) {
						TipsToast.showTips(context, ToastStates.Suceess,
								R.string.rating_ok);
						// These static references are null-checked because those dialogs may not
						// be open. setFlg receives this dialog's sendinfo.
						if (DialogSendRecord.adapter != null) {
							DialogSendRecord.adapter.setFlg(sendinfo);
						}
						if (DialogSendInfo.mInstance != null) {
							DialogSendInfo.mInstance.onRefresh();
						}
						dismiss();
					}
	
				} else {
					TipsToast.showTips(context, ToastStates.Error,
							R.string.net_error);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Only the speed rating is required. A manner rating of 0 is sent as 0.
			if(rt_speed.getRating()>0){
			loadDialog = DialogProgress.show(context, DialogProgress.RATING);
			// The path appends the user id; for example, id 42 gives "/ecr/g/42". new
			// BigDecimal(float) widens to double, so star values such as 4.5 stay exact.
			connectServer.connectPost(RatingHandler,
					"/ecr/g/" + loginManager.getUserId(),
					"RatingHandler",
					new RatingInModel(loginManager.getMstVerson(),
							null,
							null,
							null,
							sendinfo.crId.toString(),
							new BigDecimal(rt_speed.getRating()),
							new BigDecimal(rt_manner.getRating()),
							sendinfo.ordNo));
			}else{
				TipsToast.showTips(context, ToastStates.Warning, "请选择评价等级");
			}
			break;
		case R.id.title_back:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		// Cleared before teardown so that a late RatingHandler message only closes the progress
		// dialog.
		isAllowHandleData = false;
		super.onStop();
		onDestory();
	}

	/** 释放所有资源 */
	public static void onDestory() {
		// The null check makes repeated calls harmless; dropping the reference makes the next
		// show() take the first-creation path.
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

}
