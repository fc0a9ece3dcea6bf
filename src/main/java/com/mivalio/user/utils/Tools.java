/*
 * Static helpers for the user app's screens and for handling server responses. Most of it revolves
 * around master data (message texts, company info, time limits). query loads the stored JSON row
 * from Kuaidi_UserDB into CacheData, falling back to the built-in mstStr. isOK and SetMst replace
 * that data from server results and call insert, which starts an mstDataThread under one shared
 * ReentrantLock. isOK also triggers update prompts, handles an expired login and shows toasts
 * whose texts come from the cached master data through getMsg. The remaining methods are separate
 * view helpers: map-marker bitmaps, pivot animations, list state toggles, image scaling, device
 * info encoding and closing dialogs in bulk.
 */
package com.mivalio.user.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivalio.user.DialogAgreement;
import com.mivalio.user.DialogChoseCouponsList;
import com.mivalio.user.DialogCloseSend;
import com.mivalio.user.DialogCompanyList;
import com.mivalio.user.DialogCustomAlert;
import com.mivalio.user.DialogEditUserName;
import com.mivalio.user.DialogGuidePage;
import com.mivalio.user.DialogHelp;
import com.mivalio.user.DialogHelpHowUseCoupons;
import com.mivalio.user.DialogHelpOrderMoney;
import com.mivalio.user.DialogHomeMenu;
import com.mivalio.user.DialogIdeaBack;
import com.mivalio.user.DialogIndentQuery;
import com.mivalio.user.DialogInputShareCode;
import com.mivalio.user.DialogLogin;
import com.mivalio.user.DialogMoneyBag;
import com.mivalio.user.DialogPay;
import com.mivalio.user.DialogProgress;
import com.mivalio.user.DialogProgressBar;
import com.mivalio.user.DialogQueryResult;
import com.mivalio.user.DialogRating;
import com.mivalio.user.DialogSendInfo;
import com.mivalio.user.DialogSendRecord;
import com.mivalio.user.DialogSetting;
import com.mivalio.user.DialogShare;
import com.mivalio.user.DialogSiftList;
import com.mivalio.user.DialogSinglePrice;
import com.mivalio.user.DialogStartePage;
import com.mivalio.user.DialogUserInfo;
import com.mivalio.user.DialogWorkInfo;
import com.mivalio.user.MainActivity;
import com.mivalio.user.R;
import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.model.ResultType;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.mst.model.MasterDataDto;
import com.mivalio.user.net.ConnectServer;
import com.tandong.sa.animation.ObjectAnimator;
import com.tandong.sa.animation.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/** 自定义的一些工具 **/
@SuppressLint("SimpleDateFormat")
@TargetApi(16)
public class Tools {

    public static final String Update = "1";
    /**
     * Set only through setContext; String(int) returns null until it has been set.
     */
    public static Context context;
    /**
     * Captured once when the class loads; most methods here fetch CacheData.getInstance() again
     * locally, and ViewToBitmap reads through this field.
     */
    public static CacheData cacheData = CacheData.getInstance();
    /**
     * Holds the most recently started master-data thread; a new one is created only when
     * mstDataThread.exit is true.
     */
    private static mstDataThread mstThread;
    /**
     * Shared formatter for the hour:minute strings in the A27 maintenance message, so a timestamp
     * for half past nine renders as "09:30" in the default time zone.
     */
    private static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");

    /**
     * Built-in master data JSON of type "cu", holding message texts keyed by msgId, company
     * entries, cancel limits and timing values. query parses it when the stored row yields null,
     * so getMsg lookups still find their texts before the server has sent any master data.
     */
    public static String mstStr = "{\"crCnlSndOrdRsn\":[{\"ver\":1,\"rsnId\":\"1\",\"txt\":\"用户未按约定时间到达指定地点\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"2\",\"txt\":\"用户电话无法接通\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"3\",\"txt\":\"用户与快递员协商一致\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"4\",\"txt\":\"其他原因，快递员无法接件\",\"isCheck\":false}],\"crGrd\":[{\"grdId\":\"01\",\"txt\":\"上门速度\",\"ver\":1},{\"grdId\":\"02\",\"txt\":\"服务态度\",\"ver\":1}],\"cuCnlCnt\":{\"dayCnlCnt\":20,\"ver\":1},\"cuCnlSndOrdRsn\":[{\"ver\":1,\"rsnId\":\"1\",\"txt\":\"快递员预计时间未到\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"2\",\"txt\":\"快递员电话无法接通\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"3\",\"txt\":\"用户与快递员协商一致\",\"isCheck\":false},{\"ver\":1,\"rsnId\":\"4\",\"txt\":\"其他原因\",\"isCheck\":false}],\"cuPeopleCnt\":{\"cnt\":20,\"ver\":1},\"cuShareDesc\":{\"title\":\"用户分享\",\"txt\":\"分享邀请码${0}即得2元\",\"ver\":1},\"customComp\":[{\"compId\":1,\"ver\":1},{\"compId\":2,\"ver\":1}],\"dataHeartTm\":{\"tm\":10,\"ver\":1},\"expComp\":[{\"compCd\":\"suer\",\"compId\":10,\"compName\":\"速尔快递\",\"path\":\"/c/icon_se.png\",\"tel\":\"400-158-9888\",\"ver\":1},{\"compCd\":\"yuantong\",\"compId\":3,\"compName\":\"圆通速递\",\"path\":\"/c/icon_yt.png\",\"tel\":\"021-69777888\",\"ver\":1},{\"compCd\":\"huitongkuaidi\",\"compId\":14,\"compName\":\"汇通快递\",\"path\":\"/c/icon_ht.png\",\"tel\":\"400-956-5656\",\"ver\":1},{\"compCd\":\"youshuwuliu\",\"compId\":9,\"compName\":\"优速快递\",\"path\":\"/c/icon_ys.png\",\"tel\":\"400-111-1119\",\"ver\":1},{\"compCd\":\"zhaijisong\",\"compId\":12,\"compName\":\"宅急送快递\",\"path\":\"/c/icon_zjs.png\",\"tel\":\"400-6789-000\",\"ver\":1},{\"compCd\":\"quanfengkuaidi\",\"compId\":7,\"compName\":\"全峰快递\",\"path\":\"/c/icon_qf.png\",\"tel\":\"400-100-0001\",\"ver\":1},{\"compCd\":\"kuaijiesudi\",\"compId\":11,\"compName\":\"快捷快递\",\"path\":\"/c/icon_kj.png\",\"tel\":\"400-830-4888\",\"ver\":1},{\"compCd\":\"guotongkuaidi\",\"compId\":13,\"compName\":\"国通快递\",\"path\":\"/c/icon_gt.png\",\"tel\":\"400-111-1123\",\"ver\":1},{\"compCd\":\"shunfeng\",\"compId\":1,\"compName\":\"顺丰快递\",\"path\":\"/c/icon_sf.png\",\"tel\":\"400-811-1111\",\"ver\":1},{\"compCd\":\"ems\",\"compId\":2,\"compName\":\"EMS\",\"path\":\"/c/icon_ems.png\",\"tel\":\"11183\",\"ver\":1},{\"compCd\":\"zhongtong\",\"compId\":4,\"compName\":\"中通快递\",\"path\":\"/c/icon_zt.png\",\"tel\":\"400-827-0270\",\"ver\":1},{\"compCd\":\"shentong\",\"compId\":5,\"compName\":\"申通快递\",\"path\":\"/c/icon_sto.png\",\"tel\":\"400-889-5543\",\"ver\":1},{\"compCd\":\"yunda\",\"compId\":6,\"compName\":\"韵达快递\",\"path\":\"/c/icon_yd.png\",\"tel\":\"400-821-6789\",\"ver\":1},{\"compCd\":\"tiantian\",\"compId\":8,\"compName\":\"天天快递\",\"path\":\"/c/icon_tt.png\",\"tel\":\"400-188-8888\",\"ver\":1}],\"insurComp\":{\"compCd\":\"PingAn\",\"compId\":1,\"compName\":\"平安保险\",\"ver\":1},\"locHeartTm\":{\"tm\":300,\"ver\":1},\"msg\":[{\"msgId\":\"A1\",\"txt\":\"对不起，您输入的手机号不正确，请重新输入。\",\"ver\":1},{\"msgId\":\"A2\",\"txt\":\"对不起，您输入的验证码不正确，请重新输入。\",\"ver\":1},{\"msgId\":\"A3\",\"txt\":\"对不起，您输入的手机号不正确，请重新输入。\",\"ver\":1},{\"msgId\":\"A4\",\"txt\":\"对不起，您输入的负责人电话号码不正确，请重新输入。\",\"ver\":1},{\"msgId\":\"A5\",\"txt\":\"对不起，您输入的验证码不正确，请重新输入。\",\"ver\":1},{\"msgId\":\"A8\",\"txt\":\"对不起，您抢单失败，已被其他快递员抢单。\",\"ver\":1},{\"msgId\":\"A10\",\"txt\":\"对不起，该用户已经取消寄件。\",\"ver\":1},{\"msgId\":\"A11\",\"txt\":\"有用户指定您接单，您确定去接单，还是拒绝接单？\",\"ver\":1},{\"msgId\":\"A13\",\"txt\":\"您确定要取消这个订单吗？\",\"ver\":1},{\"msgId\":\"A15\",\"txt\":\"您确定要删除选择的订单吗？\",\"ver\":1},{\"msgId\":\"A16\",\"txt\":\"上传照片，更容易被用户搜索到。\",\"ver\":1},{\"msgId\":\"3\",\"txt\":\"服务器异常，请重新登录。\",\"ver\":1},{\"msgId\":\"4\",\"txt\":\"您还未登录。\",\"ver\":1},{\"msgId\":\"5\",\"txt\":\"您的账号已在其他设备上登录。\",\"ver\":1},{\"msgId\":\"A51\",\"txt\":\"付款成功\",\"ver\":1},{\"msgId\":\"A14\",\"txt\":\"近${0}天内，总抢单数是\",\"ver\":1},{\"msgId\":\"A23\",\"txt\":\"验证失败。请确认您输入的站点编号和负责人电话是否匹配。\",\"ver\":1},{\"msgId\":\"A39\",\"txt\":\"对不起，您暂时不能接单，请过一会再试。\",\"ver\":1},{\"msgId\":\"A6\",\"txt\":\"提醒：所有订单需在${0}分钟内取到。\",\"ver\":1},{\"msgId\":\"A17\",\"txt\":\"亲，他可能在忙哦，点击“寄件”，会有更优的服务哦！\",\"ver\":1},{\"msgId\":\"A18\",\"txt\":\"您确定要取消寄件吗？\",\"ver\":1},{\"msgId\":\"A19\",\"txt\":\"以下是您当前位置周围的快递公司，请选择相应的快递公司的快递员来抢单。\",\"ver\":1},{\"msgId\":\"A21\",\"txt\":\"注：顺丰，EMS执行各自官方价格，不在快弟抢单价格范围内。\",\"ver\":1},{\"msgId\":\"A20\",\"txt\":\"尊敬的用户，您每天有${0}次取消订单的权利，您确认要取消此订单吗？\",\"ver\":1},{\"msgId\":\"A12\",\"txt\":\"注：如果您取消订单，会被禁止${0}分钟之内抢单。并且，一天只能取消${1}次订单。如果达到${2}次，您将不能收到抢单信息。\",\"ver\":1},{\"msgId\":\"02\",\"txt\":\"快递员已取件，订单完成。\",\"ver\":1},{\"msgId\":\"03\",\"txt\":\"客户已取消，订单完结。\",\"ver\":1},{\"msgId\":\"A40\",\"txt\":\"对不起，该订单不存在。\",\"ver\":1},{\"msgId\":\"04\",\"txt\":\"快递员已取消，订单完结。\",\"ver\":1},{\"msgId\":\"05\",\"txt\":\"订单超时，已自动取消。\",\"ver\":1},{\"msgId\":\"A7\",\"txt\":\"提醒：您有一订单还有15分钟到期，请及时处理！\",\"ver\":1},{\"msgId\":\"06\",\"txt\":\"订单已被客服取消。\",\"ver\":1},{\"msgId\":\"01\",\"txt\":\"快递员抢单成功。\",\"ver\":1},{\"msgId\":\"A41\",\"txt\":\"对不起，该订单已完成。\",\"ver\":1},{\"msgId\":\"A22\",\"txt\":\"对不起，您输入的站点验证码已失效，请重新验证。\",\"ver\":1},{\"msgId\":\"A42\",\"txt\":\"对不起，该订单已被客户取消。\",\"ver\":1},{\"msgId\":\"A24\",\"txt\":\"您还未注册。\",\"ver\":1},{\"msgId\":\"A25\",\"txt\":\"请输入您的身份证号码。\",\"ver\":1},{\"msgId\":\"A26\",\"txt\":\"保存头像失败。\",\"ver\":1},{\"msgId\":\"A43\",\"txt\":\"对不起，该订单已超时。\",\"ver\":1},{\"msgId\":\"A55\",\"txt\":\"抱歉，您已不是有效的快递员！\",\"ver\":1},{\"msgId\":\"A28\",\"txt\":\"您今日取消订单已超过${0}次，请于明日再试。\",\"ver\":1},{\"msgId\":\"A29\",\"txt\":\"您还有未完成的订单，请完成后再试。\",\"ver\":1},{\"msgId\":\"A31\",\"txt\":\"取消失败，已有快递员接单。\",\"ver\":1},{\"msgId\":\"A32\",\"txt\":\"您指定的快递员正忙。\",\"ver\":1},{\"msgId\":\"A33\",\"txt\":\"此快递员正忙，请找其他快递员或直接寄件。\",\"ver\":1},{\"msgId\":\"A44\",\"txt\":\"对不起，该订单已被取消。\",\"ver\":1},{\"msgId\":\"A34\",\"txt\":\"接单失败，已被其他快递员抢走。\",\"ver\":1},{\"msgId\":\"A35\",\"txt\":\"接单失败，您当前已有${0}单未完成，请先完成后再试。\",\"ver\":1},{\"msgId\":\"A36\",\"txt\":\"接单失败，${0}分钟之内最多接${1}单哦，请稍后再试。\",\"ver\":1},{\"msgId\":\"A37\",\"txt\":\"对不起，您今日取消订单次数过多，请明日再试。\",\"ver\":1},{\"msgId\":\"A38\",\"txt\":\"对不起，您已下线，请上线后再试。\",\"ver\":1},{\"msgId\":\"A45\",\"txt\":\"对不起，该订单已被快递员取消。\",\"ver\":1},{\"msgId\":\"A46\",\"txt\":\"请选择取消原因。\",\"ver\":1},{\"msgId\":\"A27\",\"txt\":\"服务器维护中，${0}到${1}之间不能寄件。\",\"ver\":1},{\"msgId\":\"A47\",\"txt\":\"邀请码错误\",\"ver\":1},{\"msgId\":\"A48\",\"txt\":\"接单失败，客户已取消寄件。\",\"ver\":1},{\"msgId\":\"A30\",\"txt\":\"取消失败，您还未发起寄件。\",\"ver\":1},{\"msgId\":\"A49\",\"txt\":\"无效的优惠券。\",\"ver\":1},{\"msgId\":\"1\",\"txt\":\"服务器忙，请稍后再试。\",\"ver\":1},{\"msgId\":\"2\",\"txt\":\"服务器忙，请稍后再试。\",\"ver\":1},{\"msgId\":\"A50\",\"txt\":\"已经是最新版本。\",\"ver\":1},{\"msgId\":\"A57\",\"txt\":\"已发送收款请求\",\"ver\":1},{\"msgId\":\"A52\",\"txt\":\"您已为订单报价，请等待客户付款。\",\"ver\":1},{\"msgId\":\"A54\",\"txt\":\"价格不能为0\",\"ver\":1},{\"msgId\":\"A58\",\"txt\":\"该订单已评价\",\"ver\":1},{\"msgId\":\"A56\",\"txt\":\"接单成功\",\"ver\":1},{\"msgId\":\"A59\",\"txt\":\"客户已取消寄件\",\"ver\":1},{\"msgId\":\"A60\",\"txt\":\"验证码已发送至您输入的手机号，请注意查收。\",\"ver\":1},{\"msgId\":\"A61\",\"txt\":\"订单价格未设定，不能使用在线支付。\",\"ver\":1},{\"msgId\":\"A62\",\"txt\":\"该订单已支付，无需重复操作。\",\"ver\":1},{\"msgId\":\"A63\",\"txt\":\"帐号余额不足，无法支付。\",\"ver\":1},{\"msgId\":\"A65\",\"txt\":\"快递员还未发送收款请求。\",\"ver\":1},{\"msgId\":\"A66\",\"txt\":\"用户支付中，请稍后再试。\",\"ver\":1},{\"msgId\":\"A67\",\"txt\":\"已支付成功，不能重复支付。\",\"ver\":1},{\"msgId\":\"A64\",\"txt\":\"当前订单已关闭，当前订单已关闭，无法支付。\",\"ver\":1},{\"msgId\":\"A68\",\"txt\":\"无效的优惠券。\",\"ver\":1},{\"msgId\":\"A53\",\"txt\":\"抱歉，未获取到您的位置信息，请刷新您的位置或打开定位再试。\",\"ver\":1},{\"msgId\":\"A69\",\"txt\":\"该地区暂未开通业务。\",\"ver\":1},{\"msgId\":\"A70\",\"txt\":\"您选择的寄件地区无效！\",\"ver\":1},{\"msgId\":\"A71\",\"txt\":\"请输入正确的寄件重量。\",\"ver\":1},{\"msgId\":\"A72\",\"txt\":\"请选择寄件地区。\",\"ver\":1},{\"msgId\":\"A75\",\"txt\":\"订单超时自动取消，不能支付。\",\"ver\":1},{\"msgId\":\"A73\",\"txt\":\"订单已被客户取消，不能支付。\",\"ver\":1},{\"msgId\":\"A74\",\"txt\":\"订单已被快递员取消，不能支付。\",\"ver\":1},{\"msgId\":\"A76\",\"txt\":\"订单已被客服取消，不能支付。\",\"ver\":1},{\"msgId\":\"A77\",\"txt\":\"正在在线支付，不能现金支付，请取消在线支付后再试。\",\"ver\":1},{\"msgId\":\"A78\",\"txt\":\"在线支付支付已完成，无需现金支付。\",\"ver\":1},{\"msgId\":\"A79\",\"txt\":\"客户正在付款，不能取消。\",\"ver\":1},{\"msgId\":\"A82\",\"txt\":\"对不起，现金支付暂不支持使用优惠券。\",\"ver\":1},{\"msgId\":\"A83\",\"txt\":\"该活动已过期。\",\"ver\":1},{\"msgId\":\"A80\",\"txt\":\"您输入的兑换码不正确，请确认后重新输入。\",\"ver\":1},{\"msgId\":\"A81\",\"txt\":\"您已领取同一类型的兑换码。\",\"ver\":1},{\"msgId\":\"A84\",\"txt\":\"支付成功\",\"ver\":1}],\"ordInsurExp\":{\"actAmt\":0.20,\"disAmt\":1000.00,\"ver\":1},\"payLi\":[{\"accessFlg\":true,\"couponFlg\":true,\"typeId\":\"cs\",\"ver\":1},{\"accessFlg\":true,\"couponFlg\":true,\"typeId\":\"zfb\",\"ver\":1},{\"accessFlg\":true,\"couponFlg\":true,\"typeId\":\"wx\",\"ver\":1},{\"accessFlg\":true,\"couponFlg\":false,\"typeId\":\"xj\",\"ver\":1}],\"sndOrdCnlTm\":{\"tm\":3600,\"ver\":3},\"sndOrdStat\":[{\"statId\":\"01\",\"txt\":\"未完成\",\"ver\":1},{\"statId\":\"02\",\"txt\":\"已完成\",\"ver\":1},{\"statId\":\"03\",\"txt\":\"客户取消\",\"ver\":1},{\"statId\":\"04\",\"txt\":\"快递员取消\",\"ver\":1},{\"statId\":\"05\",\"txt\":\"超时自动取消\",\"ver\":1},{\"statId\":\"06\",\"txt\":\"客服取消\",\"ver\":1}],\"sndToRevWaitTime\":{\"tm\":180,\"ver\":1},\"srvMtnTm\":{\"endTime\":946735201000,\"startTime\":946735200000,\"ver\":1},\"type\":\"cu\",\"usrStat\":[{\"statId\":\"01\",\"ver\":1},{\"statId\":\"02\",\"ver\":1},{\"statId\":\"03\",\"ver\":1},{\"statId\":\"04\",\"ver\":1}],\"usrType\":[{\"typeId\":\"us\",\"ver\":1},{\"typeId\":\"ex\",\"ver\":1},{\"typeId\":\"st\",\"ver\":1},{\"typeId\":\"pr\",\"ver\":1},{\"typeId\":\"01\",\"ver\":1},{\"typeId\":\"sv\",\"ver\":1}],\"ver\":1}";

    public static void setContext(Context context) {
        Tools.context = context;
    }

    /**
     * Guards both query and insert; because it is reentrant, query can call insert while it
     * already holds the lock without blocking itself.
     */
    private final static ReentrantLock lock = new ReentrantLock();

    /**
     * 申明数据库 kuaidiuser的插入 java
     *
     **/
    public static void insert(Context context) {
        try {
            // The lock is taken inside the outer try, so the finally always pairs it with one
            // unlock, even when starting the thread throws.
            lock.lock();
            try {
                // mstDataThread.exit works as a static idle flag: it is cleared before the new
                // thread starts, so a second insert under the lock sees false and starts nothing
                // until something sets it back to true.
                if (mstDataThread.exit == true) {
                    mstDataThread.exit = false;
                    mstThread = new mstDataThread();
                    mstThread.setContext(context);
                    mstThread.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * java中的应用 kuaidiuser的查询
     *
     **/
    public static void query(Context context) {
        try {
            // Holding the lock across the read and the fallback keeps a concurrent insert from
            // starting the thread in the middle of the lookup.
            lock.lock();
            Kuaidi_UserDB businessDB = Kuaidi_UserDB.getInstance(context);
            // 只读查询方式
            SQLiteDatabase dbRead = businessDB.getReadableDatabase();

            // Selects every column of every row in the table; the loop below keeps only the DATA
            // column of the last row, and an empty table leaves data as null.
            Cursor c = dbRead.query(Kuaidi_UserDB.TABLE_NAME, null, null, null, null, null, null);
            String data = null;
            while (c.moveToNext()) {

                // 遍历游标
                data = c.getString(c.getColumnIndex(Kuaidi_UserDB.DATA));
            }
            // The cache is set before the null check, so it briefly holds whatever JsonToT
            // returned for the stored row.
            // getMst_data() never gives null, so the parsed row is tested itself.
            MasterDataDto md_data = MapperUtil.JsonToT(context, data, MasterDataDto.class);
            CacheData.getInstance().setMst_data(md_data);
            if (md_data == null) {
                // When the stored row is absent or cannot be parsed, the built-in mstStr replaces
                // the cache and insert starts the master-data thread, all while the lock is still
                // held.
                CacheData.getInstance().setMst_data(MapperUtil.JsonToT(context, mstStr, MasterDataDto.class));
                insert(context);
            }
            // The cursor and the database are closed only after the cache has been set.
            c.close();
            dbRead.close();
        } finally {
            lock.unlock();
        }
    }

    public static void SetMst(Context context, OutputBaseModel result) {
        // Unlike isOK, this stores result.mst without checking that its type is "cu".
        CacheData cacheData = CacheData.getInstance();
        LoginManager loginManager = LoginManager.getInstance(context);

        // A null result or a result with no mst leaves the cache, the stored version and the
        // thread untouched.
        if (result != null && result.mst != null) {
            cacheData.setMst_data(result.mst);
            // The version is kept as a string through LoginManager next to the cached data itself,
            // and insert then runs the same thread path as query's fallback.
            loginManager.setMstVerson(result.mst.ver.toString());
            insert(context);
        }
    }

    /**
     * 显示提示信息
     *
     **/
    public static void ShowMsg(Context context, OutputBaseModel result) {
        CacheData cacheData = CacheData.getInstance();

        // The text comes from getMsg on the msg id with no placeholder substitution, so texts such
        // as A28 keep their literal ${0}; isOK fills those in instead.
        if (result != null && result.msg != null) {
            TipsToast.showTips(context, ToastStates.Warning, cacheData.getMst_data().getMsg(result.msg));
        }
    }

    /**
     * 验证数据
     *
     **/
    public static boolean isOK(final Context context, OutputBaseModel result, boolean isShowMsg) {
        // The result is false unless the final rs check succeeds; every early return in between
        // also yields false.
        boolean resault = false;
        CacheData cacheData = CacheData.getInstance();
        final LoginManager loginManager = LoginManager.getInstance(context);

        if (result == null) {
            return resault;
        }

        // Master data from the server replaces the cache only when its type is "cu", the same type
        // as the built-in mstStr.
        if (result.mst != null) {
            if ("cu".equals(result.mst.type)) {
                cacheData.setMst_data(result.mst);
                loginManager.setMstVerson(result.mst.ver.toString());
                insert(context);
            }
        }

        // uf equal to "1" means an update is offered. If upd is also "1", the forced-update path
        // runs and the method returns false before any message or rs check. Otherwise the optional
        // update dialog appears only while MainActivity.isUpdate is true.
        if ("1".equals(result.uf)) {
            if ("1".equals(result.upd)) {
                UpdateManager.MustUpdate(context, result.url, result.log);
                return resault;
            } else {
                if (MainActivity.isUpdate) {
                    UpdateManager.Update(context, result.url, result.log);
                }
            }
        }

        // Messages are handled only when the server sent a msg id. The rs value still decides the
        // return value below either way.
        if (result.msg != null) {
            // These three result types are treated as a lost session. If the user is not logged
            // in, nothing is shown, because the else branch is skipped even when isShowMsg is
            // true.
            if (ResultType.USR_ERR.equals(result.rs) || ResultType.ERR_NOTLOGGED_IN.equals(result.rs) || ResultType.ERR_IC.equals(result.rs)) {
                if (loginManager.isLogin()) {
                    // Every tracked dialog is closed and the login flag is cleared before the
                    // alert opens, so the alert is the only dialog on screen.
                    dismissAll();
                    loginManager.setLogin(false);
                    DialogCustomAlert.getIstance(context, "提醒", cacheData.getMst_data().getMsg(result.msg), false, true, "取消", null,
                            "重新登录", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The re-login button opens the login dialog, clears the login
                                    // flag again and closes this alert through its static
                                    // instance.
                                    DialogLogin.show(context);
                                    loginManager.setLogin(false);
                                    dimissDialog(DialogCustomAlert.mInstance);
                                }
                            });
                }
            } else if (isShowMsg) {
                // The looked-up text is then routed by msg id: A27 and A28 get their placeholders
                // filled and an error toast, a few success ids get a smile toast, and every other
                // id gets a warning toast.
                String msg = cacheData.getMst_data().getMsg(result.msg);

                switch (result.msg) {
                    case "A27":
                        // ${0} and ${1} become the start and end of the maintenance window as
                        // hour:minute, read from srvMtnTm in the cached master data.
                        msg = msg.replace("${0}", timeformat.format(cacheData.getMst_data().srvMtnTm.getStartTime()))
                                .replace("${1}", timeformat.format(cacheData.getMst_data().srvMtnTm.getEndTime()));
                        TipsToast.showTips(context, ToastStates.Error, msg);
                        break;
                    case "A28":
                        // ${0} becomes the daily cancel limit; with the built-in mstStr this is
                        // 20, giving the text that the limit of 20 cancels has been passed.
                        msg = msg.replace("${0}", cacheData.getMst_data().cuCnlCnt.getDayCnlCnt().toString());
                        TipsToast.showTips(context, ToastStates.Error, msg);
                        break;
                    // A60, A56, A50, A57 and A51 show their text unchanged with the smile style;
                    // any id not listed here falls to the warning default.
                    case "A60":
                        TipsToast.showTips(context, ToastStates.Smile, msg);
                        break;
                    case "A56":
                        TipsToast.showTips(context, ToastStates.Smile, msg);
                        break;
                    case "A50":
                        TipsToast.showTips(context, ToastStates.Smile, msg);
                        break;
                    case "A57":
                        TipsToast.showTips(context, ToastStates.Smile, msg);
                        break;
                    case "A51":
                        TipsToast.showTips(context, ToastStates.Smile, msg);
                        break;
                    default:
                        TipsToast.showTips(context, ToastStates.Warning, msg);
                        break;
                }
            }
        }
        // Only rs equal to ResultType.OK makes the method return true, even when a message was
        // shown along the way.
        if (ResultType.OK.equals(result.rs)) {
            resault = true;
        }
        return resault;
    }

    /** 地图值 **/
    @SuppressLint("InflateParams")
    public static Bitmap ViewToBitmap(Context context, WorkerSimpleModel data, ImageLoader loader) {

        // The marker layout is inflated with no parent, so it is never attached to a window and
        // must be measured and laid out by hand below.
        View view = LayoutInflater.from(context).inflate(R.layout.map_pop, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView name_company = (TextView) view.findViewById(R.id.tv_company_name);
        TextView name_tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        XCRoundImageView img_head = (XCRoundImageView) view.findViewById(R.id.img_head);
        MyRatingBar rating = (MyRatingBar) view.findViewById(R.id.rating);

        // 网络图片
        Bitmap bitmap = loader.getBitmapFromLruCache(ConnectServer.URL_IMG + data.smallIcon);
        if (bitmap != null) {
            img_head.setImageBitmap(bitmap);
        }
        name.setText(data.name);
        // The company name is looked up in the cached master data by the worker's comp value.
        name_company.setText(cacheData.getMst_data().getCompanyInfo(data.comp).getCompName());
        name_tv_distance.setText("(约" + data.distance + "米)");
        // A worker with no grade is drawn with the full 5.0 rating.
        rating.setRating(data.grade == null ? 5.0F : data.grade.floatValue());
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED with size 0 lets the view take its natural wrap-content size, which the
        // layout call then uses as the bitmap bounds.
        int widthS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthS, heightS);
        // 把控件大小同时设置给Bitmap
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The drawing cache only holds pixels after the measure and layout steps above; skipping
        // them would leave a view of size zero.
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // A bitmap is built from the drawing cache, which is what the method returns.
        return Bitmap.createBitmap(cacheBitmap);
    }

    /** 对话框销毁 **/
    public static void dimissDialog(Dialog dialog) {
        // Null or already hidden dialogs are ignored, which lets dismissAll pass every static
        // instance without checking it first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 动画 **/
    public static String translationX = "translationX";
    public static String translationY = "translationY";
    public static String scaleX = "scaleX";
    public static String scaleY = "scaleY";
    public static String alpha = "alpha";
    public static String rotation = "rotation";
    public static String rotationX = "rotationX";
    public static String rotationY = "rotationY";

    /**
     * Pivot modes for Anima: "1" to "9" select a point on a 3 by 3 grid of the view, running top
     * to bottom within the left, center and right columns, and "0" selects the center of
     * MyApplication's width and height.
     */
    public static String LeftTop = "1";
    public static String LeftCenter = "2";
    public static String LeftBottom = "3";
    public static String CenterTop = "4";
    public static String Center = "5";
    public static String CenterBottom = "6";
    public static String RightTop = "7";
    public static String RightCenter = "8";
    public static String RightBottom = "9";
    public static String PhoneCenter = "0";

    /**
     * 设置旋转的中心
     * 
     * @param 模式
     * @param view
     * @param 操作类型
     * @param 动画时间
     * @param 值
     */
    public static void Anima(String mode, View view, String action, long time, float... values) {
        // The pivot is computed from the view's current size. A view that has not been laid out
        // yet has width and height 0, so every mode except "0" puts the pivot at its top-left. For
        // a 200 by 100 view, mode "8" sets the pivot to (200, 50). An unknown mode leaves the
        // pivot as it was.
        switch (mode) {
            case "1":
                ViewHelper.setPivotX(view, 0);
                ViewHelper.setPivotY(view, 0);
                break;
            case "2":
                ViewHelper.setPivotX(view, 0);
                ViewHelper.setPivotY(view, view.getHeight() / 2f);
                break;
            case "3":
                ViewHelper.setPivotX(view, 0);
                ViewHelper.setPivotY(view, view.getHeight());
                break;
            case "4":
                ViewHelper.setPivotX(view, view.getWidth() / 2f);
                ViewHelper.setPivotY(view, 0);
                break;
            case "5":
                ViewHelper.setPivotX(view, view.getWidth() / 2f);
                ViewHelper.setPivotY(view, view.getHeight() / 2f);
                break;
            case "6":
                ViewHelper.setPivotX(view, view.getWidth() / 2f);
                ViewHelper.setPivotY(view, view.getHeight());
                break;
            case "7":
                ViewHelper.setPivotX(view, view.getWidth());
                ViewHelper.setPivotY(view, 0);
                break;
            case "8":
                ViewHelper.setPivotX(view, view.getWidth());
                ViewHelper.setPivotY(view, view.getHeight() / 2f);
                break;
            case "9":
                ViewHelper.setPivotX(view, view.getWidth());
                ViewHelper.setPivotY(view, view.getHeight());
                break;
            case "0":
                ViewHelper.setPivotX(view, MyApplication.width / 2f);
                ViewHelper.setPivotY(view, MyApplication.height / 2f);
                break;
        }
        // The animation starts right away on the given property, running through the given values
        // over time milliseconds.
        ObjectAnimator.ofFloat(view, action, values).setDuration(time).start();
    }

    /** 关闭一个Fragment **/
    public static void popbackStack(FragmentActivity context) {
        // The last back-stack entry is never popped: with one entry or none the activity finishes
        // instead, so the user never sees an empty container.
        if (context.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            context.getSupportFragmentManager().popBackStack();
        } else {
            context.finish();
        }
    }

    /** 刷新列表状态 **/
    // 加载中
    public static void Loading_view(View list, View loading, View net, View not_context) {
        // Each of these four helpers makes exactly one of the four views visible and sets the rest
        // to GONE; loading shows only the loading view.
        list.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        net.setVisibility(View.GONE);
        not_context.setVisibility(View.GONE);
    }

    // 加载成功
    public static void Load_OK_view(View list, View loading, View net, View not_context) {
        // Success shows only the list.
        list.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        net.setVisibility(View.GONE);
        not_context.setVisibility(View.GONE);
    }

    // 没有内容
    public static void Load_not_context_view(View list, View loading, View net, View not_context) {
        // An empty result shows only the no-content view.
        list.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        net.setVisibility(View.GONE);
        not_context.setVisibility(View.VISIBLE);
    }

    // 没有网络
    public static void Load_net_false_view(View list, View loading, View net, View not_context) {
        // A network failure shows only the network view.
        list.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        net.setVisibility(View.VISIBLE);
        not_context.setVisibility(View.GONE);
    }

    // 判断两点 A(x1,y1) B(x2,y2) 之间的距离是否小于 length
    public static boolean distance(Point A, Point B, int length) {
        // The distances are compared as squares, so no square root is needed, and the check is
        // strict. Example: A(0,0), B(3,4), length 5 gives 25 > 25, which is false, so points
        // exactly length apart do not count as closer.
        int maxSquared = length * length;
        int distSquared = (A.x - B.x) * (A.x - B.x) + (A.y - B.y) * (A.y - B.y);
        return maxSquared > distSquared;
    }

    /** 压缩图片 **/
    public static Bitmap ZoomImage(Bitmap bgimage, int newWidth, int newHeight) {
        // A zero target width or height returns the original bitmap unchanged rather than scaling
        // it to nothing.
        if (newWidth == 0 || newHeight == 0) {
            return bgimage;
        }
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放
        float sx = newWidth / width;
        float sy = newHeight / height;
        // 缩放图片动作
        matrix.postScale(sx, sy);
        // The whole source area is drawn through the matrix with filtering on, so the result comes
        // out at about newWidth by newHeight.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    // 设置背景
    public static void setBackground(Context context, View v, int id) {
        // A null view or resource id 0 does nothing.
        if (v == null || id == 0) {
            return;
        }
        Drawable d = context.getResources().getDrawable(id);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable with
        // the same drawable.
        if (Build.VERSION.SDK_INT < 16) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }

    }

    public static String getNowTime() {
        // A new formatter is made on each call, giving a 14-digit local timestamp such as
        // 20240102030405 for the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); // 格式化时间
        return format.format(new Date()); // new Date()为获取当前系统时间
    }

    // 获取手机信息
    public static String getPhoneInfo(Context context) {
        String identity = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager or no device id, the fixed text is used as the identity
        // instead.
        if (tm == null || tm.getDeviceId() == null) {
            identity = "no phone device id";
        } else {
            // Base64.DEFAULT wraps its output and ends it with a newline, so the encoded identity
            // carries that line break into the combined string.
            identity = Base64.encodeToString(tm.getDeviceId().getBytes(), Base64.DEFAULT);
        }
        // The fields are joined with "@" in a fixed order: PHONE_TYPE, model, OS release,
        // MyApplication width, height, then identity.
        String data = ConnectServer.PHONE_TYPE + "@" + Build.MODEL + "@" + Build.VERSION.RELEASE + "@" + MyApplication.width + "@"
                + MyApplication.height + "@" + identity;

        // The whole joined string is Base64-encoded again using the platform default charset, so
        // the identity ends up encoded twice.
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }

    /** 定位信息提示 **/
    public static String getLocationType(int Type) {
        String msg;
        // Known codes map to "please wait" texts: 63 and 68 report a network problem while
        // locating again, 61 and 161 report locating in progress, and any other value reports a
        // failure with a retry.
        switch (Type) {
            case 63:
                msg = "网络异常，重新定位中，请稍等";
                break;
            case 68:
                msg = "网络连接失败，重新定位中，请稍等";
                break;
            case 61:
                msg = "定位中，请稍等";
                break;
            case 161:
                msg = "定位中，请稍等";
                break;
            default:
                msg = "定位失败，重新定位中，请稍等";
                break;
        }
        return msg;
    }

    public static String String(int id) {
        // Resolves a string resource through the static context; it returns null before setContext
        // has been called.
        return context != null ? context.getResources().getString(id) : null;
    }

    /** 销毁所有对话框 **/
    public static void Clean() {
        // Calls each dialog class's static onDestory, unlike dismissAll, which only closes
        // instances that are currently showing.
        DialogCloseSend.onDestory();
        DialogCompanyList.onDestory();
        DialogCustomAlert.onDestory();
        DialogEditUserName.onDestory();
        DialogGuidePage.onDestory();
        DialogHelp.onDestory();
        DialogHelpHowUseCoupons.onDestory();
        DialogHelpOrderMoney.onDestory();
        DialogHomeMenu.onDestory();
        DialogIdeaBack.onDestory();
        DialogIndentQuery.onDestory();
        DialogInputShareCode.onDestory();
        DialogLogin.onDestory();
        DialogMoneyBag.onDestory();
        DialogPay.onDestory();
        DialogProgress.onDestory();
        DialogProgressBar.onDestory();
        DialogQueryResult.onDestory();
        DialogRating.onDestory();
        DialogSendInfo.onDestory();
        DialogSendRecord.onDestory();
        DialogSetting.onDestory();
        DialogShare.onDestory();
        DialogSiftList.onDestory();
        DialogSinglePrice.onDestory();
        DialogStartePage.onDestory();
        DialogUserInfo.onDestory();
        DialogWorkInfo.onDestory();
        DialogChoseCouponsList.onDestory();
        DialogAgreement.onDestory();
    }

    public static void dismissAll() {
        // Each static instance goes through dimissDialog, so null or hidden ones are skipped.
        // DialogSinglePrice, which Clean handles, is not dismissed here.
        dimissDialog(DialogCloseSend.mInstance);
        dimissDialog(DialogCompanyList.mInstance);
        dimissDialog(DialogCustomAlert.mInstance);
        dimissDialog(DialogEditUserName.mInstance);
        dimissDialog(DialogGuidePage.mInstance);
        dimissDialog(DialogHelp.mInstance);
        dimissDialog(DialogHelpHowUseCoupons.mInstance);
        dimissDialog(DialogHelpOrderMoney.mInstance);
        dimissDialog(DialogHomeMenu.mInstance);
        dimissDialog(DialogIdeaBack.mInstance);
        dimissDialog(DialogIndentQuery.mInstance);
        dimissDialog(DialogInputShareCode.mInstance);
        dimissDialog(DialogLogin.mInstance);
        dimissDialog(DialogMoneyBag.mInstance);
        dimissDialog(DialogPay.mInstance);
        dimissDialog(DialogProgress.mInstance);
        dimissDialog(DialogProgressBar.mInstance);
        dimissDialog(DialogQueryResult.mInstance);
        dimissDialog(DialogRating.mInstance);
        dimissDialog(DialogSendInfo.mInstance);
        dimissDialog(DialogSendRecord.mInstance);
        dimissDialog(DialogSetting.mInstance);
        dimissDialog(DialogShare.mInstance);
        dimissDialog(DialogSiftList.mInstance);
        dimissDialog(DialogStartePage.mInstance);
        dimissDialog(DialogUserInfo.mInstance);
        dimissDialog(DialogWorkInfo.mInstance);
        dimissDialog(DialogChoseCouponsList.mInstance);
        dimissDialog(DialogAgreement.mInstance);
    }

}
