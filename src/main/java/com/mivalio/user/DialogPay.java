/*
 * Full-screen dialog that takes payment for a shipping order by one of three methods; the "zfb",
 * "wx" and "xj" entries of the cached config decide whether each method is shown and whether it
 * takes a coupon. The static show method keeps one shared instance, shows it and stores the
 * amount, order id and order value. Its private onResume then resets the totals, picks a method
 * and starts two server requests: the coupon list and the first-weight and extra-weight price
 * breakdown. Replies arrive on Handler fields, which update the view only while isAllowHandleData
 * is true; onStop clears that flag, tells ConnectServer to drop the tagged requests and releases
 * the shared instance. The pay button places an order through the checked method's endpoint, and
 * the reply either closes the dialog as paid or hands off to the Alipay or WeChat SDK.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivalio.user.alipay.PayResult;
import com.mivalio.user.model.CouponModel;
import com.mivalio.user.model.CouponsInModel;
import com.mivalio.user.model.CouponsOutModel;
import com.mivalio.user.model.PayInModel;
import com.mivalio.user.model.PlaceOrderInModel;
import com.mivalio.user.model.PlaceOrderOutModel;
import com.mivalio.user.model.QueryPayInfoOutModel;
import com.mivalio.user.model.SendInfoInModel;
import com.mivalio.user.model.SendInfoOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.MyHtml;
import com.mivalio.user.utils.PayType;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own OnClickListener, so clicks on the back button, pay button, price list and
 * coupon row all go through onClick.
 */
@SuppressLint({ "NewApi", "HandlerLeak", "DefaultLocale" })
public class DialogPay extends Dialog implements View.OnClickListener {

	public DialogPay(Context context) {
		super(context);
	}

	// show builds the dialog with this constructor and FullScreenDialog. The stored context is
	// later cast to MainActivity for the Alipay task, so it must be that activity whenever Alipay
	// is used.
	public DialogPay(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	// Shared instance that show reuses unless told to replace it; onDestory dismisses it and sets
	// it to null.
	public static DialogPay mInstance;
	private Context context;
	private TextView title_name;
	private ImageView title_back;

	private TextView tv_total;// 总价
	private TextView tv_remain_money;// 金额
	private TextView tv_coupons;// 优惠劵金额
	private TextView tv_first_price;// 首重价格
	private TextView tv_again_price;// 续重价格
	private TextView tv_first_title;// 首重标题
	private TextView tv_again_title;// 续重标题
	private RadioGroup rg_pay_type;
	private RadioButton rb_alipay, rb_wxpay, rb_money_pay;
	private View v_alipay, v_wxpay, v_money_pay;
	private View v_coupons_1, v_coupons_2;// 优惠劵分割线
	private LinearLayout ll_coupons;// 优惠劵
	private LinearLayout ll_first_price, ll_again_price;// 首重续重价格
	private LoginManager loginManager;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	private final CacheData cacheData = CacheData.getInstance();
	// Amount to pay. initView sets it to zero and setPrice replaces it only with a non-null value;
	// coupon amounts are subtracted from it for display only, never stored back.
	private BigDecimal price;// 支付钱数
	// id and order go into the price request and every payment request; like price, each keeps its
	// old value when setPrice receives null.
	public String id;// 订单ID
	private BigDecimal order;
	// Coupon currently applied, chosen by getMin when the list arrives or by the user through
	// mHandler; it is sent with a payment only while isShowCoupons is true.
	private CouponModel Coupon_info;
	// Gate checked by the reply handlers: onResume sets it and onStop clears it, so replies that
	// arrive after the dialog stops change nothing.
	private boolean isAllowHandleData = true;
	private boolean isShowCoupons = false;
	// Usable coupons from the last list reply. onResume resets it to null, so tapping the coupon
	// row shows a warning until the new list has arrived.
	private List<CouponModel> couponsListData;

	// When isDimiss is true, any existing instance is dismissed and dropped so a new one is built;
	// otherwise the existing one is reused and only its values and requests are refreshed. show
	// must come before setPrice and onResume, because the first show runs onCreate, which builds
	// the views and zeroes price.
	public static DialogPay show(Context context, String id, BigDecimal order,
            BigDecimal price, boolean isDimiss) {
		if (isDimiss && mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
		if (mInstance == null) {
			mInstance = new DialogPay(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.setPrice(price, id, order);
		mInstance.onResume();
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_order);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		// loginManager is fetched before initView because the radio group listener and onResume
		// both use it.
		loginManager = LoginManager.getInstance(context);
		initView();
		
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_coupons = (TextView) findViewById(R.id.tv_coupons);
		
		
		title_back.setVisibility(View.VISIBLE);
		title_name.setText(context.getResources()
				.getString(R.string.order_pay_page));
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
		tv_first_price = (TextView) findViewById(R.id.tv_first_price);
		tv_again_price = (TextView) findViewById(R.id.tv_again_price);
		tv_first_title = (TextView) findViewById(R.id.tv_first_title);
		tv_again_title = (TextView) findViewById(R.id.tv_again_title);

		title_back.setOnClickListener(this);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		findViewById(R.id.tv_price_list).setOnClickListener(this);
		// Gives the totals and getMin a non-null amount until setPrice supplies the real one.
		price = new BigDecimal(0);
		// 支付方式选择
		rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		rb_wxpay = (RadioButton) findViewById(R.id.rb_wxpay);
		rb_money_pay = (RadioButton) findViewById(R.id.rb_money_pay);
		// Each button label is two lines of HTML: a large black title above a gray description.
		rb_alipay.setText(MyHtml.T(MyHtml.blackBig(Tools
				.String(R.string.ali_pay))
				+ "<br>"
				+ MyHtml.gray(Tools.String(R.string.ali_pay_dec))));
		rb_wxpay.setText(MyHtml.T(MyHtml.blackBig(Tools
				.String(R.string.wx_pay))
				+ "<br>"
				+ MyHtml.gray(Tools.String(R.string.wx_pay_dec))));
		rb_money_pay.setText(MyHtml.T(MyHtml.blackBig(Tools
				.String(R.string.money_pay))
				+ "<br>"
				+ MyHtml.gray(Tools.String(R.string.money_pay_dec))));
		// When the user changes method, the coupon row is shown or hidden per that method's
		// isShowCoupon setting, and the choice is stored in LoginManager so the next onResume
		// starts on it.
		rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_alipay:
						IshowCoupons(cacheData.getMst_data().getPay("zfb").isShowCoupon());
						break;
					case R.id.rb_wxpay:
						IshowCoupons(cacheData.getMst_data().getPay("wx").isShowCoupon());
						break;
					case R.id.rb_money_pay:
						IshowCoupons(cacheData.getMst_data().getPay("xj").isShowCoupon());
						break;
					default:
						break;
				}
				loginManager.setPayType(checkedId);
			}

		});

		v_alipay = findViewById(R.id.v_alipay);
		v_wxpay = findViewById(R.id.v_wxpay);
		v_money_pay = findViewById(R.id.v_money_pay);
		v_coupons_1 = findViewById(R.id.v_coupons_1);
		v_coupons_2 = findViewById(R.id.v_coupons_2);
		ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
		ll_first_price = (LinearLayout) findViewById(R.id.ll_first_price);
		ll_again_price = (LinearLayout) findViewById(R.id.ll_again_price);
		ll_coupons.setOnClickListener(this);
	}

	// 支付页
	private void onResume() {
		// The totals start without a discount, which comes back once a coupon is applied by
		// IshowCoupons or by the coupon list reply.
		tv_total.setText("￥" + price);// 总价
		tv_coupons.setText("已减￥0");// 优惠劵金额
		tv_remain_money.setText("￥" + price);// 应付金额
		isAllowHandleData=true;
		// A method's button and divider are visible only when its config entry allows access.
		IshowAlipay(cacheData.getMst_data().getPay("zfb").isShowAccess());
		IshowWxpay(cacheData.getMst_data().getPay("wx").isShowAccess());
		IshowMoney(cacheData.getMst_data().getPay("xj").isShowAccess());
		// Starts from the stored method. If that method is not allowed, it falls back to the first
		// allowed method in the order listed and stores that as the new choice. IshowCoupons is
		// called directly because check on an already-checked button does not fire the change
		// listener.
		switch (loginManager.getPayType()) {
			case R.id.rb_alipay:
				if (cacheData.getMst_data().getPay("zfb").isShowAccess()) {
					rg_pay_type.check(R.id.rb_alipay);
					IshowCoupons(cacheData.getMst_data().getPay("zfb").isShowCoupon());
				}else if (cacheData.getMst_data().getPay("wx").isShowAccess()) {
					rg_pay_type.check(R.id.rb_wxpay);
					IshowCoupons(cacheData.getMst_data().getPay("wx").isShowCoupon());
					loginManager.setPayType(R.id.rb_wxpay);
				}else if (cacheData.getMst_data().getPay("xj").isShowAccess()) {
					rg_pay_type.check(R.id.rb_money_pay);
					IshowCoupons(cacheData.getMst_data().getPay("xj").isShowCoupon());
					loginManager.setPayType(R.id.rb_money_pay);
				}
				break;
			case R.id.rb_wxpay:
				if (cacheData.getMst_data().getPay("wx").isShowAccess()) {
					rg_pay_type.check(R.id.rb_wxpay);
					IshowCoupons(cacheData.getMst_data().getPay("wx").isShowCoupon());
				}else if (cacheData.getMst_data().getPay("zfb").isShowAccess()) {
					rg_pay_type.check(R.id.rb_alipay);
					IshowCoupons(cacheData.getMst_data().getPay("zfb").isShowCoupon());
					loginManager.setPayType(R.id.rb_alipay);
				}else if (cacheData.getMst_data().getPay("xj").isShowAccess()) {
					rg_pay_type.check(R.id.rb_money_pay);
					IshowCoupons(cacheData.getMst_data().getPay("xj").isShowCoupon());
					loginManager.setPayType(R.id.rb_money_pay);
				}
				break;
			case R.id.rb_money_pay:
				if (cacheData.getMst_data().getPay("xj").isShowAccess()) {
					rg_pay_type.check(R.id.rb_money_pay);
					IshowCoupons(cacheData.getMst_data().getPay("xj").isShowCoupon());
				}else if (cacheData.getMst_data().getPay("zfb").isShowAccess()) {
					rg_pay_type.check(R.id.rb_alipay);
					IshowCoupons(cacheData.getMst_data().getPay("zfb").isShowCoupon());
					loginManager.setPayType(R.id.rb_alipay);
				}else if (cacheData.getMst_data().getPay("wx").isShowAccess()) {
					rg_pay_type.check(R.id.rb_wxpay);
					IshowCoupons(cacheData.getMst_data().getPay("wx").isShowCoupon());
					loginManager.setPayType(R.id.rb_wxpay);
				}
				break;
			// With no stored method, or an unknown id, the methods are tried in the order zfb, wx,
			// xj.
			default:
				if (cacheData.getMst_data().getPay("zfb").isShowAccess()) {
					rg_pay_type.check(R.id.rb_alipay);
					IshowCoupons(cacheData.getMst_data().getPay("zfb").isShowCoupon());
					loginManager.setPayType(R.id.rb_alipay);
				}else if (cacheData.getMst_data().getPay("wx").isShowAccess()) {
					rg_pay_type.check(R.id.rb_wxpay);
					IshowCoupons(cacheData.getMst_data().getPay("wx").isShowCoupon());
					loginManager.setPayType(R.id.rb_wxpay);
				}else if (cacheData.getMst_data().getPay("xj").isShowAccess()) {
					rg_pay_type.check(R.id.rb_money_pay);
					IshowCoupons(cacheData.getMst_data().getPay("xj").isShowCoupon());
					loginManager.setPayType(R.id.rb_money_pay);
				}
		}
		couponsListData = null;
		// 获取优惠劵列表
		connectServer.connectPost(getInfoHandler, "/gtcp/g/"
				+ loginManager.getUserId(), "getInfoHandler",
				new CouponsInModel(loginManager.getMstVerson(), loginManager
						.getX(), loginManager.getY(), null, 0));
		// 获取单价
		DialogProgress.show(context, DialogProgress.LOADING);

		// Price breakdown request; SendInfoHandler dismisses the progress dialog shown just above.
		// The tag strings passed to these requests are the ones onStop hands to refuseHandleData.
		connectServer.connectPost(SendInfoHandler, "/gcuorddtl/g/"
				+ loginManager.getUserId(), "PaySendInfoHandler",
				new SendInfoInModel(loginManager.getMstVerson(), null, null,
						null, id, order));
	}

	/* 微信 */
	private PayReq genPayReq(PlaceOrderOutModel info) {
		// Copies the signed fields of the server's order reply into a WeChat PayReq unchanged; no
		// signing happens in this code.
		PayReq req = new PayReq();
		req.appId = info.content.appId;
		req.partnerId = info.content.partnerId;
		req.prepayId = info.content.prepayId;
		req.packageValue = info.content.packageValue;
		req.nonceStr = info.content.nonceStr;
		req.timeStamp = info.content.timeStamp;
		req.sign = info.content.sign;
		ConnectServer.Print(info.toString() + "\n sign=" + req.sign);

		return req;
	}

	private boolean sendPayReq(PayReq req) {
		// Registers the app id on MainActivity's shared api before each send. sendReq's boolean
		// decides whether WXPlaceOrderHandler shows its error alert.
		MainActivity.msgApi.registerApp("YOUR_WX_APP_ID");
		return MainActivity.msgApi.sendReq(req);
	}

	/** 支付宝 */
	private String payInfo = null;

	public void alipay() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
		// result string to aliPayHandler. payInfo must be set first; AliPlaceOrderHandler assigns
		// it just before calling here.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The cast throws ClassCastException unless the dialog's context is MainActivity.
				PayTask alipay = new PayTask((MainActivity) context);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.obj = result;
				aliPayHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_coupons:
				// couponsListData holds only the unused, unexpired coupons kept by getMin; the
				// chooser reports its pick back through mHandler.
				if (couponsListData != null && couponsListData.size() > 0) {
					DialogChoseCouponsList.show(context, couponsListData, mHandler);
				} else {
					TipsToast.showTips(context, ToastStates.Warning, "您没有可用的优惠券！");
				}
				break;
			case R.id.tv_price_list:
				DialogSinglePrice.show(context);
				break;
			case R.id.tv_pay:
				// The progress dialog stays up until the chosen method's reply handler dismisses
				// it; if no button is checked, it is closed at once.
				DialogProgress.show(context, DialogProgress.PLACE_ORDER);
				int payType=rg_pay_type.getCheckedRadioButtonId();
				switch (payType) {
				case R.id.rb_alipay:
					// Alipay and WeChat share the OrderPayInfoHandler tag and go through
					// connectPayPost. The coupon id and type are sent only when the method allows
					// coupons and one is applied; otherwise both are null.
					connectServer.connectPayPost(AliPlaceOrderHandler, "/alipay/g/"
							+ loginManager.getUserId(), "OrderPayInfoHandler",
							new PlaceOrderInModel(loginManager.getMstVerson(),
									loginManager.getX(), loginManager.getY(), null,
									PayType.zfb.name(), order, id, "寄件费用", "寄件需要支付的费用",
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponId : null,
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponType : null
									));
					break ;
				case R.id.rb_wxpay:
					connectServer.connectPayPost(WXPlaceOrderHandler, "/wxpay/g/"
							+ loginManager.getUserId(), "OrderPayInfoHandler",
							new PlaceOrderInModel(loginManager.getMstVerson(), loginManager.getX(),
									loginManager.getY(), null, PayType.wx.name(), 
									order, id, "寄件费用", "寄件需要支付的费用",
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponId : null,
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponType : null
									));
					break ;
				case R.id.rb_money_pay:
					// The third method posts the payment directly, and PayHandler treats a reply
					// that passes its status check as paid.
					connectServer.connectPost(PayHandler,
							"/so/qfo/u/g/" + loginManager.getUserId(), 
							"PayHandler",
							new PayInModel(loginManager.getMstVerson(), 
									loginManager.getX(), loginManager.getY(), 
									null,id,order,
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponId : null,
									(isShowCoupons&&Coupon_info != null) ? Coupon_info.couponType : null
									));
					break ;
				default:
					Tools.dimissDialog(DialogProgress.mInstance);
					break ;
				}
				break;
			case R.id.title_back:
				Tools.dimissDialog(this);
				break;
		}

	}

	// 获取最优惠券
	public CouponModel getMin(List<CouponModel> tdata) {
		if (tdata != null) {
			couponsListData = new ArrayList<CouponModel>();
			for (CouponModel i : tdata) {
				if ("0".equals(i.useFlg) && "0".equals(i.overdueFlg)) {
					couponsListData.add(i);
				}
			}
			CouponModel couponModel = null;
			for (CouponModel i : couponsListData) {
				if (couponModel == null) {
					couponModel = i;
				} else {
					// BigDecimal.compareTo returns only -1, 0 or 1, so == 1 means the current best
					// is strictly farther from price.
					if ((price.subtract(couponModel.amt)).abs().compareTo(
							price.subtract(i.amt).abs()) == 1) {
						couponModel = i;
					} else if ((price.subtract(couponModel.amt)).abs()
							.compareTo(price.subtract(i.amt).abs()) == 0
							&& couponModel.amt.compareTo(i.amt) != -1) {
						couponModel = i;
					}
				}
			}
			return couponModel;
		}
		return null;
	}
	/**以下为Handler**/
	// 获取优惠券列表Handler
	private final Handler getInfoHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Once the list is present, the nearest coupon is applied at once and the remaining
			// amount is clamped at zero. For example, price 10 with coupon 12 shows ￥0 and with
			// coupon 3 shows ￥7. If the current method takes no coupons, Coupon_info is still
			// stored but the full price is shown.
			if (isAllowHandleData&&msg != null && msg.obj != null) {
				CouponsOutModel outModel = MapperUtil.JsonToT(context,
						msg.obj.toString(), CouponsOutModel.class);
				// A reply that fails Tools.isOK leaves the coupon and the totals unchanged.
				if (!Tools.isOK(context, outModel, true)) {
					return;
				}
				if (outModel.content != null && outModel.content.list != null) {
					Coupon_info = getMin(outModel.content.list);
					if (Coupon_info != null && isShowCoupons) {
						tv_coupons.setText("已减￥" + Coupon_info.amt);
						tv_remain_money
								.setText("￥"
										+ (price.subtract(Coupon_info.amt)
												.floatValue() < 0 ? "0"
												: price.subtract(Coupon_info.amt)));

					} else {
						tv_coupons.setText("已减￥0");
						tv_remain_money.setText("￥" + price);
					}
				}
			}
		}
	};
	// rb_money_pay 支付返回
	private final Handler PayHandler = new Handler() {
		// The progress dialog is closed before the gate check, so it never stays up after a reply.
		// Only the status of the parsed reply is used. On success, MainActivity's flags are reset
		// and HEART_STATE_TIME is set one minute back; any open DialogSendRecord or DialogSendInfo
		// is refreshed, and this dialog closes.
		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData&&msg != null && msg.obj != null) {
				CouponsOutModel outModel = MapperUtil.JsonToT(context,
						msg.obj.toString(), CouponsOutModel.class);
				if (Tools.isOK(context, outModel, true)) {
					MainActivity.isRefreshState = true;
					MainActivity.isGetOrderInfo = false;
					MainActivity.isSendState = false;
					MainActivity.HEART_STATE_TIME = System.currentTimeMillis()
							- 60000;
					if (DialogSendRecord.mInstance != null) {
						DialogSendRecord.mInstance.onResume();
					}
					if (DialogSendInfo.mInstance != null) {
						DialogSendInfo.mInstance.onResume();
					}
					dismiss();
				}
			}

		}
	};
	// 微信支付
	private final Handler WXPlaceOrderHandler = new Handler() {
		// A payComplete of "1" is handled as already paid and runs the same completion steps as
		// PayHandler. Otherwise the reply's fields launch WeChat, and an alert appears if the
		// request cannot be sent. A null reply shows the network error toast.
		public void handleMessage(final Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {

					PlaceOrderOutModel outModel = MapperUtil.JsonToT(context,
							msg.obj.toString(), PlaceOrderOutModel.class);
					if (!Tools.isOK(context, outModel, true)||outModel == null|| outModel.content == null) {
						return;
					}
					if (outModel.content.payComplete != null
							&& "1".equals(outModel.content.payComplete)) {
						MainActivity.isRefreshState = true;
						MainActivity.isGetOrderInfo = false;
						MainActivity.isSendState = false;
						MainActivity.HEART_STATE_TIME = System
								.currentTimeMillis() - 60000;
						if (DialogSendRecord.mInstance != null) {
							DialogSendRecord.mInstance.onResume();
						}
						if (DialogSendInfo.mInstance != null) {
							DialogSendInfo.mInstance.onResume();
						}
						dismiss();
					} else if (!sendPayReq(genPayReq(outModel))) {
						DialogCustomAlert.getIstance(context,
								Tools.String(R.string.remind),
								Tools.String(R.string.wx_error), true, false,
								"", null, Tools.String(R.string.OK),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Tools.dimissDialog(DialogCustomAlert.mInstance);
									}
								});
					}
				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				}
			}

		}
	};
	// 支付宝支付
	private final Handler AliPlaceOrderHandler = new Handler() {
		// Same flow as WXPlaceOrderHandler, except that an unpaid order stores the reply's payInfo
		// and starts alipay().
		public void handleMessage(final Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {

					PlaceOrderOutModel outModel = MapperUtil.JsonToT(context,
							msg.obj.toString(), PlaceOrderOutModel.class);
					if (!Tools.isOK(context, outModel, true)||outModel == null|| outModel.content == null) {
						return;
					}
					if (outModel.content.payComplete != null
							&& "1".equals(outModel.content.payComplete)) {
						MainActivity.isRefreshState = true;
						MainActivity.isGetOrderInfo = false;
						MainActivity.isSendState = false;
						MainActivity.HEART_STATE_TIME = System
								.currentTimeMillis() - 60000;
						if (DialogSendRecord.mInstance != null) {
							DialogSendRecord.mInstance.onResume();
						}
						if (DialogSendInfo.mInstance != null) {
							DialogSendInfo.mInstance.onResume();
						}
						dismiss();
					} else {
						payInfo = outModel.content.payInfo;
						alipay();
					}
				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				}
			}

		}
	};
	// 支付宝支付返回
	private final Handler aliPayHandler = new Handler() {
		// Receives the result string from the alipay() thread without checking isAllowHandleData.
		// Status "9000" gives the success toast and "8000" the in-progress toast; any other status
		// shows PayResult's memo as an error. The dialog stays open in every case.
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				TipsToast.showTips(context, ToastStates.Suceess, R.string.pay_succse);
			} else if (TextUtils.equals(resultStatus, "8000")) {
				TipsToast.showTips(context, ToastStates.Smile, R.string.pay_ing);
			} else {
				TipsToast
						.showTips(context, ToastStates.Error, payResult.getMemo());
			}
		}
	};
	// 微信支付查询返回
	private final Handler WXQueryOrderHandler = new Handler() {
		// Parses a query reply and only reports its status through Tools.isOK; a null reply shows
		// the network error toast.
		public void handleMessage(final Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {
					QueryPayInfoOutModel outModel = MapperUtil.JsonToT(context,
							msg.obj.toString(), QueryPayInfoOutModel.class);
					if (!Tools.isOK(context, outModel, true)) {
						return;
					}

				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				}
			}

		}
	};
	// handler 优惠券选择返回
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);
			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {
					Coupon_info = (CouponModel) msg.obj;
					tv_coupons.setText("已减￥" + Coupon_info.amt);
					tv_remain_money
							.setText("￥"
									+ (price.subtract(Coupon_info.amt)
											.floatValue() < 0 ? "0" : price
											.subtract(Coupon_info.amt)));
				} else {
					Coupon_info = null;
					tv_coupons.setText("已减￥0");
					tv_remain_money.setText("￥" + price);
				}
			}

		}
	};
	// 获取价钱
	private final Handler SendInfoHandler = new Handler() {
		public void handleMessage(final Message msg) {
			Tools.dimissDialog(DialogProgress.mInstance);

			if (isAllowHandleData) {
				if (msg != null && msg.obj != null) {
					SendInfoOutModel orderdata = MapperUtil.JsonToT(context,
							msg.obj.toString(), SendInfoOutModel.class);
					if (!Tools.isOK(context, orderdata, true)) {
						return;
					}
					// The first-weight and extra-weight rows appear only when firPri is above
					// zero; with no content or a zero price they are hidden.
					if (orderdata.content != null
							&& orderdata.content.firPri != null
							&& orderdata.content.firPri.compareTo(new BigDecimal(
									0)) > 0) {
						ll_first_price.setVisibility(View.VISIBLE);
						ll_again_price.setVisibility(View.VISIBLE);
						tv_first_price.setText("￥" + orderdata.content.firPri);
						tv_again_price.setText("￥" + orderdata.content.addPri);
						// A weight of 1 or less is shown entirely under first weight. Above 1, the
						// first line shows 1.00Kg and the extra line the rest: weight 2.5 shows
						// 1.00Kg and 1.5Kg.
						if (new BigDecimal(1)
								.compareTo(orderdata.content.weight) >= 0) {
							tv_first_title.setText(MyHtml.T(MyHtml
									.black(Tools
											.String(R.string.order_frist_weight))
									+ MyHtml.gray("("
											+ orderdata.content.weight + "Kg)")));
							tv_again_title.setText(MyHtml.T(MyHtml
									.black(Tools
											.String(R.string.order_again_weight))));
						} else {
							tv_first_title.setText(MyHtml.T(MyHtml
									.black(Tools
											.String(R.string.order_frist_weight))
									+ MyHtml.gray("(1.00Kg)")));
							tv_again_title
									.setText(MyHtml.T(MyHtml
											.black(Tools
													.String(R.string.order_again_weight))
											+ MyHtml.gray("("
													+ (orderdata.content.weight
															.subtract(new BigDecimal(
																	1)))
													+ "Kg)")));

						}
					} else {
						ll_first_price.setVisibility(View.GONE);
						ll_again_price.setVisibility(View.GONE);
					}
				} else {
					TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
				}
			}

		}
	};

	// 传入值
	public void setPrice(BigDecimal price, String id, BigDecimal order) {
		// Null arguments keep the previous values, so a reused instance can be shown again with
		// only some values changed.
		if (price != null) {
			this.price = price;
		}
		if (id != null) {
			this.id = id;
		}
		if (order != null) {
			this.order = order;
		}
	}

	// Stores whether the current method takes coupons; the flag decides both whether the coupon
	// row is visible and whether the pay request includes Coupon_info. The totals use the same
	// zero clamp as the list reply.
	private void IshowCoupons(boolean isShow) {
		isShowCoupons = isShow;
		v_coupons_1.setVisibility(isShow ? View.VISIBLE : View.GONE);
		v_coupons_2.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ll_coupons.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (Coupon_info != null && isShowCoupons) {
			tv_coupons.setText("已减￥" + Coupon_info.amt);
			tv_remain_money.setText("￥"
					+ (price.subtract(Coupon_info.amt)
							.floatValue() < 0 ? "0" : price
							.subtract(Coupon_info.amt)));

		} else {
			tv_coupons.setText("已减￥0");
			tv_remain_money.setText("￥" + price);
		}
	}

	// This method and the next two each toggle one method's button together with its divider.
	private void IshowAlipay(boolean isShow) {
		v_alipay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		rb_alipay.setVisibility(isShow ? View.VISIBLE : View.GONE);

	}

	private void IshowWxpay(boolean isShow) {
		v_wxpay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		rb_wxpay.setVisibility(isShow ? View.VISIBLE : View.GONE);

	}

	private void IshowMoney(boolean isShow) {
		v_money_pay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		rb_money_pay.setVisibility(isShow ? View.VISIBLE : View.GONE);

	}

	@Override
	protected void onStop() {
		// The gate is cleared first so that replies already queued are ignored. ConnectServer is
		// then asked to drop results for the four request tags used here, and onDestory releases
		// the shared instance so the next show builds a new dialog.
		isAllowHandleData = false;
		connectServer.refuseHandleData("getInfoHandler");
		connectServer.refuseHandleData("OrderPayInfoHandler");
		connectServer.refuseHandleData("PaySendInfoHandler");
		connectServer.refuseHandleData("PayHandler");
		super.onStop();
		onDestory();
	}

	// Does nothing when there is no shared instance.
	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}

	}

}
