/*
 * Shows one order's details in a full-screen dialog that is kept as a single shared instance.
 * show() creates or reuses mInstance, stores the id and order, and calls onResume, which resets a
 * few views and calls onRefresh to post a request. The reply comes back on QureySendInfoHandler,
 * which parses it into order_data and sets every step icon, colour, label and visibility from
 * content.stat and content.ustat. Clicks read order_data to open the rating, pay or close dialogs
 * or the phone dialer. onStop drops late replies and clears the singleton, and RefreshHandler lets
 * other code reload the order.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.RatingShowInModel;
import com.mivalio.user.model.SendInfoInModel;
import com.mivalio.user.model.SendInfoOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * The handlers below are anonymous inner classes, so each one holds a reference to this dialog;
 * the annotation suppresses the lint warning about that.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogSendInfo extends Dialog implements View.OnClickListener {
    /**
     * The one live dialog: set in show() and cleared in onDestory(), so at most one order detail
     * screen exists at a time.
     */
    public static DialogSendInfo mInstance;
    private final CacheData cacheData = CacheData.getInstance();
    private final ConnectServer connectServer = ConnectServer.getInstance();
    private TextView title_name, title_add;
    private ImageView title_back, img_ok, img_no, img_wait_pay, img_triangle;
    private TextView tv_rating, tv_name, tv_ok, tv_no, tv_send_time, tv_money, tv_remain_money, tv_no_time, tv_ok_time,
            tv_company_name, tv_wait_pay, tv_wait_pay_time, tv_pay, tv_order_code;
    private LinearLayout ll_rating, ll_pay, ll_call, ll_wait_pay;
    private MyRatingBar rating;
    private ImageLoader imageLoader;
    private XCRoundImageView img_head;
    private LoginManager loginManager;
    private Context context;
    private String id;
    private BigDecimal order;
    /**
     * Gate for replies: onResume sets it true and onStop sets it false, so a reply that arrives
     * after the dialog stops is ignored rather than written into its views.
     */
    private boolean isAllowHandleData = true;
    /**
     * The last reply that parsed with non-null content; it stays null until then, which is why the
     * click handlers check it.
     */
    private SendInfoOutModel order_data;
    /**
     * The string "QureySendInfoHandler" is used as a request tag in onRefresh and in onStop, so
     * the two must stay identical for late replies to be refused.
     */
    private final Handler QureySendInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed before the gate check, so the spinner opened by
            // onRefresh closes even when the reply is ignored.
            Tools.dimissDialog(DialogProgress.mInstance);
            if (isAllowHandleData) {
                // A missing message or payload is reported as a network error and nothing else
                // changes.
                if (msg == null || msg.obj == null) {
                    TipsToast.showTips(context, ToastStates.Error, R.string.net_error);
                } else {
                    SendInfoOutModel orderdata = MapperUtil.JsonToT(context, msg.obj.toString(), SendInfoOutModel.class);
                    if (Tools.isOK(context, orderdata, true)) {
                        // Null content returns early, leaving the previous order_data and all
                        // views as they were.
                        if (orderdata.content == null)
                            return;
                        order_data = orderdata;
                        tv_name.setText(order_data.content.name);
                        tv_company_name.setText(cacheData.getMst_data().getCompanyInfo(
                                order_data.content.comp).getCompName());
                        // A null grade shows zero stars.
                        rating.setRating(order_data.content.grade == null ? 0 : order_data.content.grade.floatValue());
                        // img_no, tv_no and tv_no_time share one test: stat "01" with ustat "02"
                        // gives blue, anything else gives white or grey.
                        img_no.setImageDrawable(context.getResources().getDrawable(
                                "01".equals(order_data.content.stat) && "02".equals(order_data.content.ustat) ?
                                        R.drawable.circle_blue_ico :
                                        R.drawable.circle_white_ico
                        ));

                        tv_no.setTextColor(context.getResources().getColor(
                                (("01".equals(order_data.content.stat) && "02".equals(order_data.content.ustat)) ?
                                        R.color.blue :
                                        R.color.three_level)
                        ));
                        tv_no_time.setTextColor(context.getResources().getColor(
                                (("01".equals(order_data.content.stat) && "02".equals(order_data.content.ustat)) ?
                                        R.color.blue :
                                        R.color.gray)
                        ));
                        // The wait-pay step uses the opposite ustat test within stat "01": stat
                        // "01" with ustat "03" (or null) lights wait-pay blue and leaves the
                        // previous step white.
                        img_wait_pay.setImageDrawable(context.getResources().getDrawable(
                                "01".equals(order_data.content.stat) && !"02".equals(order_data.content.ustat) ?
                                        R.drawable.circle_blue_ico :
                                        R.drawable.circle_white_ico
                        ));
                        tv_wait_pay.setTextColor(context.getResources().getColor(
                                (("01".equals(order_data.content.stat) && !"02".equals(order_data.content.ustat)) ?
                                        R.color.blue :
                                        R.color.three_level)
                        ));
                        tv_wait_pay_time.setTextColor(context.getResources().getColor(
                                (("01".equals(order_data.content.stat) && !"02".equals(order_data.content.ustat)) ?
                                        R.color.blue :
                                        R.color.gray)
                        ));
                        // The final step takes three branches, and tv_ok_time and img_ok repeat
                        // them: stat "01" gives grey or white, "02" gives blue, and any other
                        // value, null included, gives orange.
                        tv_ok.setTextColor(context.getResources().getColor(
                                ("01".equals(order_data.content.stat)) ?
                                        R.color.three_level :
                                        ("02".equals(order_data.content.stat) ?
                                                R.color.blue :
                                                R.color.orange)
                        ));
                        tv_ok_time.setTextColor(context.getResources().getColor(
                                ("01".equals(order_data.content.stat)) ?
                                        R.color.gray :
                                        ("02".equals(order_data.content.stat) ?
                                                R.color.blue :
                                                R.color.orange)
                        ));
                        img_ok.setImageDrawable(context.getResources().getDrawable(
                                ("01".equals(order_data.content.stat)) ?
                                        R.drawable.circle_white_ico :
                                        ("02".equals(order_data.content.stat) ?
                                                R.drawable.circle_blue_ico :
                                                R.drawable.circle_orange_icon)
                        ));

                        // With no rsn, the label is getMsg(stat), where "01" is looked up as "02".
                        // With an rsn, the reason is added from the user list for "03" or from the
                        // worker list for "04". For any other stat that has an rsn, tv_ok keeps
                        // its earlier text.
                        if (order_data.content.rsn == null) {
                            tv_ok.setText(cacheData.getMst_data().getMsg(
                                    ("01".equals(order_data.content.stat) ? "02" :
                                            order_data.content.stat)
                            ));
                        } else if ("03".equals(order_data.content.stat)) {
                            tv_ok.setText(cacheData.getMst_data().getMsg(
                                    ("01".equals(order_data.content.stat) ? "02" :
                                            order_data.content.stat)) +
                                    "(取消原因 : " + cacheData.getMst_data().getUserCloseReson(order_data.content.rsn) + ")"
                            );
                        } else if ("04".equals(order_data.content.stat)) {
                            tv_ok.setText(cacheData.getMst_data().getMsg(
                                    ("01".equals(order_data.content.stat) ? "02" :
                                            order_data.content.stat)) +
                                    "(取消原因 : " + cacheData.getMst_data().getWorkerCloseReson(order_data.content.rsn) + ")"
                            );
                        }

                        // INVISIBLE, not GONE, so the end-time slot keeps its space in the layout.
                        tv_ok_time.setVisibility("01".equals(order_data.content.stat) ? View.INVISIBLE : View.VISIBLE);
                        tv_wait_pay_time.setVisibility(
                                StringUtils.isBlank(order_data.content.quoteTime)
                                        ? View.INVISIBLE : View.VISIBLE
                        );

                        // Example: stat "03" with a blank quoteTime removes the row; the same stat
                        // with a quoteTime shows it.
                        if ("01".equals(order_data.content.stat)
                                || "02".equals(order_data.content.stat)
                                || !StringUtils.isBlank(order_data.content.quoteTime)) {
                            ll_wait_pay.setVisibility(View.VISIBLE);
                        } else {
                            ll_wait_pay.setVisibility(View.GONE);
                        }

                        // Only isRating "0" enables the button, with the first label and btn_text
                        // colour; any other value, null included, disables it and shows grey.
                        tv_rating.setEnabled("0".equals(order_data.content.isRating));
                        tv_rating.setText("0".equals(order_data.content.isRating) ? "评价" : "已评价");
                        tv_order_code.setText("订单号 : " + order_data.content.ordNo);
                        tv_rating.setTextColor(context.getResources().getColor(
                                "0".equals(order_data.content.isRating) ? R.color.btn_text : R.color.gray
                        ));

                        tv_send_time.setText(order_data.content.startTime);
                        tv_no_time.setText(order_data.content.grabTime);
                        tv_ok_time.setText(order_data.content.endTime);
                        tv_wait_pay_time.setText(order_data.content.quoteTime);
                        // Both amount fields show the same pri value.
                        tv_money.setText("￥" + order_data.content.pri);
                        tv_remain_money.setText("￥" + order_data.content.pri);
                        ll_rating.setVisibility("01".equals(order_data.content.stat) ? View.GONE : View.VISIBLE);

                        // The pay row appears only for stat "01" combined with ustat "03" or "05".
                        if ("01".equals(order_data.content.stat)
                                && ("03".equals(order_data.content.ustat)
                                || "05".equals(order_data.content.ustat))) {
                            ll_pay.setVisibility(View.VISIBLE);
                        } else {
                            ll_pay.setVisibility(View.GONE);
                        }
                        // The call row, triangle marker and title close action all follow one
                        // test: visible only for stat "01".
                        ll_call.setVisibility("01".equals(order_data.content.stat) ? View.VISIBLE : View.GONE);
                        img_triangle.setVisibility("01".equals(order_data.content.stat) ? View.VISIBLE : View.GONE);
                        // The full image address is ConnectServer.URL_IMG followed by smallIcon.
                        imageLoader.loadImage(ConnectServer.URL_IMG + order_data.content.smallIcon, img_head, true);
                        title_add.setVisibility("01".equals(order_data.content.stat) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Any message reloads the order, whatever its contents. The no-argument Handler constructor
     * binds it to the Looper of the thread that creates the dialog.
     */
    private final Handler RefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRefresh();
        }
    };

    /**
     * The context is kept for resources, starting activities and the child dialogs.
     */
    public DialogSendInfo(Context context) {
        super(context);
        this.context = context;
    }

    public DialogSendInfo(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * On the first call, show() runs onCreate, so the views exist before setData and onResume use
     * them. Later calls reuse the existing dialog, keep its original context and only replace the
     * id and order before reloading.
     */
    public static DialogSendInfo show(Context context, String id, BigDecimal order) {
        if (mInstance == null) {
            mInstance = new DialogSendInfo(context, R.style.FullScreenDialog);
            mInstance.show();
        } else {
            mInstance.show();
        }
        mInstance.setData(id, order);
        mInstance.onResume();
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_info);
        // Touching outside does not close it; title_back or the system back key does.
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.RightToLeftAnim);
        // loginManager is created here and onRefresh reads it, so onRefresh must not run before
        // onCreate.
        loginManager = LoginManager.getInstance(context);
        imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initView();
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title_content);
        title_add = (TextView) findViewById(R.id.title_add);
        title_back = (ImageView) findViewById(R.id.title_back);
        tv_rating = (TextView) findViewById(R.id.tv_rating);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok_time = (TextView) findViewById(R.id.tv_ok_time);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_no_time = (TextView) findViewById(R.id.tv_no_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        tv_wait_pay_time = (TextView) findViewById(R.id.tv_wait_pay_time);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        rating = (MyRatingBar) findViewById(R.id.rating);
        img_ok = (ImageView) findViewById(R.id.img_ok);
        img_no = (ImageView) findViewById(R.id.img_no);
        img_wait_pay = (ImageView) findViewById(R.id.img_wait_pay);
        img_head = (XCRoundImageView) findViewById(R.id.img_head);
        img_triangle = (ImageView) findViewById(R.id.img_triangle);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_rating = (LinearLayout) findViewById(R.id.ll_rating);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        ll_wait_pay = (LinearLayout) findViewById(R.id.ll_wait_pay);

        // The title_add text is set once here, while its visibility is decided on each reply.
        title_back.setVisibility(View.VISIBLE);
        title_add.setText(context.getResources().getString(R.string.send_close));

        title_back.setOnClickListener(this);
        tv_rating.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        title_add.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    /**
     * Reopens the gate and shows the default head image, and hides call and triangle until a reply
     * arrives. When the dialog is reused, this stops the previous order's picture or call action
     * showing while loading.
     */
    public void onResume() {
        isAllowHandleData = true;
        title_name.setText(context.getResources().getString(R.string.send_info));
        img_head.setImageDrawable(context.getResources().getDrawable(R.drawable.defult_big_icon));
        ll_call.setVisibility(View.GONE);
        img_triangle.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Must come before onRefresh, which builds the request from these two fields.
     */
    public void setData(String id, BigDecimal order) {
        this.id = id;
        this.order = order;
    }

    /**
     * Shows the loading dialog, then posts to "/gcuorddtl/g/" followed by the user id, with the
     * master version, three null fields, id and order. The reply goes to QureySendInfoHandler
     * under the tag string.
     */
    public void onRefresh() {
        DialogProgress.show(context, DialogProgress.LOADING);
        connectServer.connectPost(QureySendInfoHandler, "/gcuorddtl/g/" + loginManager.getUserId(),
                "QureySendInfoHandler",
                new SendInfoInModel(
                        loginManager.getMstVerson(),
                        null,
                        null,
                        null,
                        id,
                        order
                ));
    }

    /**
     * Lets other screens post to RefreshHandler to reload this order after a change.
     */
    public Handler getRefreshHandler() {
        return RefreshHandler;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and only the five views registered in initView reach here.
        switch (v.getId()) {
            case R.id.title_back:
                dismiss();
                break;
            case R.id.tv_rating:
                if (order_data != null) {
                    // The rating dialog gets the content's toString() output parsed as JSON into
                    // RatingShowInModel.
                    DialogRating.show(context, MapperUtil.JsonToT(context,
                            order_data.content.toString(), RatingShowInModel.class));
                }
                break;
            case R.id.ll_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; without a number a warning toast is shown instead.
                if (order_data != null
                        && (order_data.content != null
                        && order_data.content.tel != null)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + order_data.content.tel));
                    context.startActivity(dialIntent);
                } else {
                    TipsToast.showTips(context, ToastStates.Warning, "电话号为空");
                }
                break;
            case R.id.title_add:
                // The close dialog receives the same id and order used for the detail request.
                DialogCloseSend.show(context, id, order);
                break;
            case R.id.tv_pay:
                if (order_data != null) {
                    // Passes the order's crId, order number and price, with a true flag, to the
                    // pay dialog.
                    DialogPay.show(
                            context, order_data.content.crId,
                            order_data.content.ordNo, order_data.content.pri, true
                    );
                }
                break;
        }
    }

    /**
     * The gate is closed and the tagged request refused before teardown, so a reply that is
     * already in flight does not update this dialog.
     */
    @Override
    public void onStop() {
        isAllowHandleData = false;
        connectServer.refuseHandleData("QureySendInfoHandler");
        super.onStop();
        // Tears down the singleton on every stop, so the next show() builds a fresh dialog and
        // runs onCreate again.
        onDestory();
    }

    /**
     * Does nothing when no instance exists; otherwise it dismisses the dialog and clears
     * mInstance.
     */
    public static void onDestory() {
        if (mInstance != null) {
            Tools.dimissDialog(mInstance);
            mInstance = null;
        }
    }

}
