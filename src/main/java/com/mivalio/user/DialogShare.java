/*
 * Share screen that shows the user's share code and a price-based description, and opens a
 * OnekeyShare panel. show() keeps one static instance and always calls onResume itself after
 * show(), because onCreate only builds the views. onResume posts a price request tagged
 * "SharePriceHandler", and the reply fills tv_dec. onStop stops reply handling and clears the
 * instance.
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mivalio.user.model.PriceInModel;
import com.mivalio.user.model.PriceOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogShare extends Dialog implements View.OnClickListener {

	private TextView tv_share_code, title_name, tv_dec;
	private ImageView title_back;

	private OnekeyShare oks;
	private final CacheData cacheData = CacheData.getInstance();
	private final ConnectServer connectServer = ConnectServer.getInstance();
	/**
	 * Final, and set only by the two-argument constructor, which is the only constructor here.
	 */
	private final Context context;
	private LoginManager loginManager;
	// 是否允许处理返回数据
	private boolean isAllowHandleData = true;
	public static DialogShare mInstance = null;

	/**
	 * First closes the progress dialog that onResume opened. A missing reply or a failed check
	 * leaves tv_dec unchanged and shows no error view.
	 */
	public Handler PriceHandler = new Handler() {

		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (!isAllowHandleData)
				return;
			if (msg != null && msg.obj != null) {

				PriceOutModel outModel = MapperUtil.JsonToT(null, msg.obj.toString(),
						PriceOutModel.class);
				if (Tools.isOK(context, outModel, false)) {
					if (null != outModel.content) {
						// Fills the Share_dec format string with content.cp as an int, or with 0
						// when cp is null.
						tv_dec.setText(String.format(
								context.getResources().getString(
										R.string.Share_dec),
								(null == outModel.content.cp) ? 0
										: outModel.content.cp.intValue()));
					}
				}

			}
		}

	};

	public DialogShare(Context context, int theme) {
		super(context, theme);

		this.context = context;
	}

	/**
	 * Because onResume runs after show(), the first call has onCreate build the views before
	 * onResume uses them.
	 */
	public static DialogShare show(Context context) {
		if (null == mInstance) {
			mInstance = new DialogShare(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		tv_share_code = (TextView) findViewById(R.id.tv_share_code);
		tv_dec = (TextView) findViewById(R.id.tv_dec);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(context.getResources().getString(R.string.share));

		findViewById(R.id.tv_share).setOnClickListener(this);
		loginManager = LoginManager.getInstance(context);
	}

	/**
	 * Builds the request from loginManager's master version, coordinates, province and city, with
	 * the fourth field null.
	 */
	private void onResume() {
		isAllowHandleData = true;
		tv_share_code.setText(loginManager.getShareCode());
		DialogProgress.show(context, DialogProgress.LOADING);
		connectServer.connectPost(PriceHandler, "/gepr/p", "SharePriceHandler",
				new PriceInModel(loginManager.getMstVerson(), loginManager
						.getX(), loginManager.getY(), null, loginManager
						.getProvince(), loginManager.getCity()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.tv_share:
			showShare();
			break;
		}
	}

	private void showShare() {

		// One OnekeyShare is created lazily and reused for every later share.
		if (null == oks) {
			oks = new OnekeyShare();
		}
		String Title = "寄快递，用快弟";
		String Text = "用" + loginManager.getShareCode() + "兑换优惠劵，乐享更多寄件优惠";
		String URL = "http://fusion.qq.com/app_download?appid=YOUR_APP_ID&platform=qzone&via=QZ.MOBILEDETAIL.QRCODE&u=YOUR_USER_ID";

		// When cached master data has cuShareDesc, its title and text replace the defaults, with
		// "${0}" replaced by the share code. For example, "Use ${0} now" with code AB12 becomes
		// "Use AB12 now".
		if (null != cacheData.getMst_data().cuShareDesc) {
			Title = cacheData.getMst_data().cuShareDesc.getTitle();
			Text = cacheData.getMst_data().cuShareDesc.getTxt().replace("${0}",
					loginManager.getShareCode());
		}
		oks.setTitle(Title);
		oks.setTitleUrl(URL);
		oks.setText(Text);
		oks.setImageUrl(ConnectServer.URL_Share);
		oks.setUrl(URL);
		oks.setComment(Title);
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl(URL);
		oks.setVenueName("快弟");
		oks.setVenueDescription(Title);
		// Converts the coordinates through their string form: getX becomes the latitude and getY
		// the longitude.
		oks.setLatitude(Float.valueOf("" + loginManager.getX()));
		oks.setLongitude(Float.valueOf("" + loginManager.getY()));
		// 启动分享GUI
		oks.show(context);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the flag is cleared here. A late reply still reaches PriceHandler, which closes the
		// progress dialog and then returns.
		isAllowHandleData = false;
		onDestory();
	}

	/**
	 * Clears the static reference so that the next show() creates a new dialog.
	 */
	public static void onDestory() {
		if (null != mInstance) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
