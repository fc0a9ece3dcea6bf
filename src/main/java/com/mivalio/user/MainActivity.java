/*
 * Runs the home screen: a map and a list of nearby couriers around the user's position, a flow
 * that sends a pickup request either to every listed courier or to one chosen courier, and a panel
 * that follows the resulting order. Location fixes are stored in LoginManager, which then supplies
 * the coordinates for the courier, price and address requests sent through ConnectServer. Each
 * reply arrives on its own Handler, and the reply handlers first check isAllowHandleData, which is
 * true from onResume until onStop. Send progress is kept both in this class's flags and in
 * LoginManager, so getStateHandler can rebuild the waiting panel after a restart. A 3-second poll
 * over the NotificationService store, also run by the update broadcast, turns stored push records
 * into order, payment and cancellation dialogs and decides when the server state is queried again.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mivalio.user.View.XListView;
import com.mivalio.user.adapter.HomeListAdapter;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.CloseSendInModel;
import com.mivalio.user.model.HeartUserAdressModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.model.PayQureyInfoInModel;
import com.mivalio.user.model.PayQureyOutModel;
import com.mivalio.user.model.PriceInModel;
import com.mivalio.user.model.PriceOutModel;
import com.mivalio.user.model.PushModel;
import com.mivalio.user.model.RefreshWorkerInfoInModel;
import com.mivalio.user.model.RefreshWorkerInfoOutModel;
import com.mivalio.user.model.SendInModel;
import com.mivalio.user.model.SendInfoInModel;
import com.mivalio.user.model.SendInfoOutModel;
import com.mivalio.user.model.UserStateInModel;
import com.mivalio.user.model.UserStateModel;
import com.mivalio.user.model.UserStateOutModel;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.net.NetworkUtils;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.MyHtml;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;
import com.mivalio.user.xg.common.NotificationService;
import com.mivalio.user.xg.receiver.XGNotification;
import com.tandong.sa.activity.SmartFragmentActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

/**
 * This activity is the click listener for the title and bottom views and the offline-map listener,
 * through mOffline.init(this). It also receives XListView pull-to-refresh callbacks and list row
 * taps.
 */
@SuppressLint({"HandlerLeak", "NewApi", "InflateParams"})
public class MainActivity extends SmartFragmentActivity implements
        View.OnClickListener, MKOfflineMapListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * 微信接口
     */
    public static IWXAPI msgApi;
    /**
     * 离线地图管理类
     */
    private MKOfflineMap mOffline;
    // Set to the creation time in onCreate. IsActivi is set to "true" there and to an empty string
    // when the user confirms leaving in onBackPressed.
    public static long Start_Time = 0;
    public static String IsActivi;
    /**
     * 快递员搜索等待时间
     */
    public static int WAIT_TIME = 180;
    /**
     * 上次刷新状态时间
     */
    public static long HEART_STATE_TIME;
    /**
     * 上次刷新周围快递员时间
     */
    public static long HEART_WORKER_TIME;
    /**
     * 弹框等待时间
     */
    public static int POP_WAIT_TIME = 8000;
    /**
     * 地图等级
     */
    public static int MAP_SIZE = 15;
    public static int MAX_DISTANCE = 20;
    // Process-wide cache read here and by the dialogs. It holds the courier list that map markers
    // and list rows index into, the company data and filter, the master config (mst_data) whose
    // heart intervals and wait time drive polling, and the price data.
    public static CacheData cacheData = CacheData.getInstance();
    private XListView list;
    private ImageView img_map_reset, title_menu, title_logo, img_head,
            img_wait_circle_1, img_wait_circle_2, img_wait_circle_3, img_call,
            title_add_img;
    private LinearLayout tv_Send, ll_sending, ll_send, ll_order, ll_mode_1,
            ll_mode_2, ll_get_state;
    private TextView tv_Sift, tv_sending_close, tv_worker_name, tv_company_name,
            tv_worker_number, tv_time, tv_state, tv_accpect_time,
            tv_accpect_company_name, tv_accpect_worker_name, tv_AD;
    private MapView mapView;
    private InfoWindow mInfoWindow;
    // A single MarkerOptions is reused for every courier marker. refreshMapWorkerInfoHandler
    // overwrites its position, icon, z-index and title before each addOverlay, so between calls it
    // holds only the last marker's settings.
    private MarkerOptions optionModel;
    // Icon of the marker being added; it is recycled right after addOverlay, so it is valid only
    // inside refreshMapWorkerInfoHandler.
    protected BitmapDescriptor bitmap;
    public static boolean isUpdate = true;
    /**
     * 是否刷新状态
     */
    public static boolean isRefreshState = false;
    /**
     * 是否正在寄件
     */
    public static boolean isSendState = false;
    // The loading, network-error and empty-result overlays that the Tools.Load_*_view helpers
    // switch between around the list; loadview fills them.
    private RelativeLayout RL_loading, RL_net, RL_not_context, rl_list;
    // Given the cached courier list in refreshWorkerInfoHandler; onItemClick reads it with a
    // one-row offset.
    public HomeListAdapter adapter;
    private BaiduMap mBaiduMap;

    // Arguments to OpenView. The bottom area shows either the send controls or the accepted-order
    // panel, never both.
    private final static int SEND_VIEW = 1, ORDER_VIEW = 2;
    // 定位相关
    private LocationClient mLocClient;
    // Reverse geocoder used after each map pan to start the offline download for the city under
    // the screen centre.
    private GeoCoder mSearch;
    private final MyLocationListenner myListener = new MyLocationListenner();
    // True while the map is in front. The title toggle flips it and hides or shows rl_list over
    // the map.
    private boolean isMapView = true;
    // True from a successful or restored send until closeSendView. While it is set, tv_Send
    // ignores taps; once it clears, indexRun stops rescheduling itself.
    private boolean isSending = false;
    private LoginManager loginManage;
    /**
     * 显示支付页面
     */
    public static boolean isShowPayPage = false;
    /**
     * 是否获取到订单信息
     */
    public static boolean isGetOrderInfo = false;

    // Registered in initXG and unregistered in onDestroy; every broadcast it receives runs the
    // same notification poll as timeRunnable.
    private MsgReceiver updateListViewReceiver;

    private final ConnectServer connectServer = ConnectServer.getInstance();
    private ImageLoader imageLoader;
    private NotificationService notificationService;
    // Counts the good fixes that re-centred the camera with zoom. onReceiveLocation animates only
    // while this is below 2, so only the first two good fixes of the activity move and zoom the
    // map.
    public int Location_Num = 0;
    // Last parsed courier reply, kept so its couriers and companies can be copied into cacheData.
    private RefreshWorkerInfoOutModel workerInfoListData;
    // Cleared on the first good fix, which also pans the map to the raw fix position.
    public boolean isFirstLoc = true;
    public Handler timeHandler = new Handler();
    // Gate for the ConnectServer reply handlers: set in onResume, cleared in onStop and onDestroy.
    // Replies that arrive while the activity is stopped are dropped. getStateHandler additionally
    // sets isRefreshState, so the state is asked for again later.
    public boolean isAllowHandleData = true;
    // Set true by an accurate fix, and false when the listener gets a null location or runs while
    // the gate is closed. While it is false, tv_Send refuses to send and the address upload in the
    // poll waits.
    public static boolean isLocationSuccsess = false;
    public boolean isRemind = true;
    // Last order-detail reply. img_call dials its content.tel, and the order panel is filled from
    // it.
    private SendInfoOutModel send_Info;
    // Push payload of the accepted order, parsed during the poll; tapping ll_order opens its
    // details with its ID and order number.
    private PushModel AccpectSendInfo;
    // Counts consecutive fixes whose radius is over 100. Values 0 to 4 take the retry path, and
    // the pass at 4 also shows the permission warning and leaves the count at 5. After that, poor
    // fixes fail the "below 5" test and are handled as good ones until a good fix resets the
    // count.
    public int location_false_number = 0;
    // Restoring a pending send from LoginManager in getStateHandler runs only while this is true.
    // It is set in onCreate and cleared by the end of the first processed state reply, or by a new
    // send.
    public boolean isFirstIn = true;
    public boolean isQureyPay = true;
    // Set after each good fix and after a failed upload. The poll sends the user's address only
    // when this flag and isLocationSuccsess are both true, and clears it as it sends, so a fix
    // causes at most one upload.
    protected static boolean isUpAdress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstIn = true;
        Start_Time = System.currentTimeMillis();
        IsActivi = "true";
        XGPushConfig.enableDebug(this, false);
        // Tools and ConnectServer get their context here, before any dialog, toast or request
        // below can use them.
        Tools.setContext(this);
        ConnectServer.mBaseContext = getApplicationContext();
        // The layout must be set before initView and initMap, which look their views up by ID.
        setContentView(R.layout.activity_main);
        initXG();
        MyApplication.getInstance(this).addActivity(this);
        // loginManage must exist before initView reads the stored app version and before initMap
        // reads the last stored coordinates.
        loginManage = LoginManager.getInstance(this);

        // Screen width and height go into MyApplication; the map-status listener uses half of each
        // as the screen centre for reverse geocoding.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();// 获取屏幕的宽
        int height = display.getHeight();// 获取屏幕的高

        MyApplication.width = width;
        MyApplication.height = height;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.density = dm.density;
        MyApplication.DEVICE_INFO = Tools.getPhoneInfo(this);

        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        mOffline = new MKOfflineMap();
        mOffline.init(this);
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);

        // Image loader with the arguments 3 and LIFO order, so the most recently queued icon is
        // loaded first.
        imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        notificationService = NotificationService.getInstance(this);
        loginManage.setMstVerson("1");
        initCacheFile();
        initView();
        initMap();
        // Backdating by 176 seconds means that a 180-second interval counted from this field runs
        // out 4 seconds after start. onResume recomputes the field from the configured interval.
        HEART_WORKER_TIME = System.currentTimeMillis() - 180 * 1000 + 1000 * 4;
        // An hour in the past makes the first state check in the poll pass its interval test at
        // once, whenever dataHeartTm is under 3600 seconds.
        HEART_STATE_TIME = System.currentTimeMillis() - 3600 * 1000;
        DialogStartePage.show(this);
        if (ConnectServer.DEBUG) {
            Dialog_A_TEST_IP.show(this);
        }
    }

    // Hooks push delivery up: the local broadcast triggers an immediate poll of stored
    // notifications, and registerPush registers the device with the push service.
    private void initXG() {
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivalio.user.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);//信鸽推送
        registerPush();
    }

    // On failure this reposts registXGRunlble after 10 seconds, and the runnable calls back here.
    // registXGindex limits this to 20 retries.
    private void registerPush() {
        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        ConnectServer.Print("成功");
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        ConnectServer.Print("失败" + "++ token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                        registXGHandler.postDelayed(registXGRunlble, 10 * 1000);
                    }
                });
    }

    /**
     * 初始化地图类
     */
    private void initMap() {
        // 地图初始化
        mapView = (MapView) findViewById(R.id.mapView);
        // Removing index 1 shifts the later children down one place, so the second call removes
        // the child that was originally at index 3.
        mapView.removeViewAt(1);
        mapView.removeViewAt(2);
        mBaiduMap = mapView.getMap();
        mBaiduMap
                .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

                    @Override
                    public void onMapStatusChangeStart(MapStatus arg0) {

                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus mapStatus) {
                        if (mBaiduMap != null) {
                            // 此处计算滑动地图后的中心为真实定位中心的 相差距离
                            DistanceUtil.getDistance(
                                    mapStatus.target, loginManage.getXY());// 计算距离
                            LatLng moveLng = mBaiduMap
                                    .getProjection()
                                    .fromScreenLocation(
                                            new Point(MyApplication.width / 2,
                                                    MyApplication.height / 2));// 获取地图中心点坐标
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(moveLng));// 开启地图中心点地址
                        }
                    }

                    @Override
                    public void onMapStatusChange(MapStatus arg0) {
                    }
                });
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom is limited to levels 3 through 19; MAP_SIZE (15) lies inside that range.
        mBaiduMap.setMaxAndMinZoomLevel(19, 3);
        // 获取地图控制器
        UiSettings UIset = mBaiduMap.getUiSettings();
        // 关闭指南针
        UIset.setCompassEnabled(false);
        UIset.setRotateGesturesEnabled(false);
        UIset.setOverlookingGesturesEnabled(false);
        // 隐藏地图上的缩放按钮
        mapView.showZoomControls(false);
        // Until the first fix arrives, the camera opens on the coordinates LoginManager stored
        // earlier.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(MAP_SIZE)
                        .target(loginManage.getXY()).build()));
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 300000 ms is five minutes between automatic fixes. Quicker fixes come only from
        // requestLocation, through LocationRunnable and the reset button.
        option.setScanSpan(300000);// 修改定位时间间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置GPS优先
        option.setIsNeedAddress(true); // 允许获取地址
        mLocClient.setLocOption(option);
        // 设置定位图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_location_ico);
        // NORMAL mode keeps the camera from following the user, and false turns off the direction
        // arrow on the custom location icon.
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker));
        // 设置我的位置信息监听
        mBaiduMap
                .setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
                    @Override
                    public boolean onMyLocationClick() {
                        // Tapping the user's own location re-shows the last info-window text, this
                        // time with auto-hide after POP_WAIT_TIME.
                        AddInfoWindow(mInfoWindow_text, true);
                        return false;
                    }
                });
        // Requests the offline package for city ID 1 on WiFi, before any location is known.
        start(1);
        // 创建地址解析器实例
        mSearch = GeoCoder.newInstance();
        // 添加地址解析监听器
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            /**
             * 根据地图中心位置反向获取所在城市
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed or empty geocode shows a toast and starts no download.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Looks the city name up in the offline catalogue, then downloads the first match
                // through start, which does nothing off WiFi.
                ArrayList<MKOLSearchRecord> cityRecords = mOffline.searchCity(result
                        .getAddressDetail().city);
                if (cityRecords != null) {
                    start(cityRecords.get(0).cityID);
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Collects every cached courier whose screen point Tools.distance accepts against
                // the tapped marker's point with the argument 120; the tapped courier is among
                // them. More than one hit opens a picker. Otherwise the marker title, which
                // refreshMapWorkerInfoHandler sets to the courier's list index, selects the
                // courier. Returns true to consume the tap, or false when no courier list is
                // cached.
                List<WorkerSimpleModel> workerData = cacheData
                        .getWorkers_data();
                if (workerData != null) {
                    List<WorkerSimpleModel> workers = new ArrayList<WorkerSimpleModel>();
                    for (WorkerSimpleModel workerSimpleModel : workerData) {
                        Point workerPoint = mBaiduMap.getProjection()
                                .toScreenLocation(workerSimpleModel.getXY());
                        Point markerPoint = mBaiduMap.getProjection()
                                .toScreenLocation(marker.getPosition());
                        if (Tools.distance(workerPoint, markerPoint, 120)) {
                            workers.add(workerSimpleModel);
                        }
                    }
                    if (workers.size() > 1) {
                        DialogPopWorkers.show(MainActivity.this, workers,
                                dialogHandler);
                    } else {
                        DialogWorkInfo.show(MainActivity.this,
                                workerData.get(Integer.valueOf(marker
                                        .getTitle())), dialogHandler);
                    }
                    return true;

                }
                return false;
            }
        });
        // A tap on empty map hides any info window; POI taps are not consumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                if (mBaiduMap != null) {
                    mBaiduMap.hideInfoWindow();
                }
            }
        });
        optionModel = new MarkerOptions();
    }

    // Last text passed to AddInfoWindow, kept so a tap on the location icon can show it again.
    private String mInfoWindow_text;

    /**
     * 初始化界面
     */
    private void initView() {
        title_add_img = (ImageView) findViewById(R.id.title_add_img);
        title_menu = (ImageView) findViewById(R.id.title_menu);
        title_logo = (ImageView) findViewById(R.id.title_logo);
        img_map_reset = (ImageView) findViewById(R.id.img_map_reset);
        tv_Send = (LinearLayout) findViewById(R.id.tv_Send);
        tv_Sift = (TextView) findViewById(R.id.tv_Sift);
        tv_AD = (TextView) findViewById(R.id.tv_AD);
        tv_sending_close = (TextView) findViewById(R.id.tv_sending_close);
        tv_worker_number = (TextView) findViewById(R.id.tv_worker_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        title_menu.setVisibility(View.VISIBLE);
        title_logo.setVisibility(View.VISIBLE);
        // The title icon shows the list symbol while the map is in front and the map symbol while
        // the list is.
        title_add_img
                .setImageDrawable(getResources().getDrawable(
                        isMapView ? R.drawable.home_list_ico
                                : R.drawable.home_map_ico));

        img_wait_circle_1 = (ImageView) findViewById(R.id.img_wait_circle_1);
        img_wait_circle_2 = (ImageView) findViewById(R.id.img_wait_circle_2);
        img_wait_circle_3 = (ImageView) findViewById(R.id.img_wait_circle_3);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_worker_name = (TextView) findViewById(R.id.tv_worker_name);
        title_menu.setOnClickListener(this);
        img_map_reset.setOnClickListener(this);
        tv_Sift.setOnClickListener(this);
        tv_AD.setOnClickListener(this);
        tv_Send.setOnClickListener(this);
        title_add_img.setOnClickListener(this);
        ll_sending = (LinearLayout) findViewById(R.id.ll_sending);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        ll_send = (LinearLayout) findViewById(R.id.ll_shend);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_mode_1 = (LinearLayout) findViewById(R.id.ll_mode_1);
        ll_mode_2 = (LinearLayout) findViewById(R.id.ll_mode_2);
        ll_get_state = (LinearLayout) findViewById(R.id.ll_get_state);

        tv_accpect_time = (TextView) findViewById(R.id.tv_accpect_time);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_accpect_worker_name = (TextView) findViewById(R.id.tv_accpect_worker_name);
        tv_accpect_company_name = (TextView) findViewById(R.id.tv_accpect_company_name);
        img_head = (ImageView) findViewById(R.id.img_head);
        img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(this);
        rl_list.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_sending.setOnClickListener(this);
        tv_sending_close.setOnClickListener(this);
        list = (XListView) findViewById(R.id.list);
        // Only pull-to-refresh is enabled; it calls onRefresh, which re-requests the courier list.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(true);
        list.setXListViewListener(this);
        adapter = new HomeListAdapter(this, null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // When the stored app version differs from the running one, the user is logged out, the
        // stored version is updated and the guide page is shown. This happens once per version
        // change.
        if (!loginManage.getAppVerson().equals(ConnectServer.app_version)) {
            loginManage.setLogin(false);
            loginManage.setMstVerson("1");
            loginManage.setIsAppVerson(ConnectServer.app_version);
            DialogGuidePage.show(this);
        }
        Tools.query(this);
        // loadview fills the RL_ fields that the next line passes on; reversing the two lines
        // would pass nulls.
        loadview();
        Tools.Load_not_context_view(list, RL_loading, RL_net, RL_not_context);
    }

    private void loadview() {
        RL_loading = (RelativeLayout) findViewById(R.id.RL_Loading);
        RL_not_context = (RelativeLayout) findViewById(R.id.RL_not_context);
        RL_net = (RelativeLayout) findViewById(R.id.RL_net);
        RL_not_context.setOnClickListener(this);
        RL_net.setOnClickListener(this);
    }

    // The map view must be paused and resumed together with the activity.
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a progress dialog left open by a request started before the activity paused.
        Tools.dimissDialog(DialogProgress.mInstance);// 关闭转圈框
        mapView.onResume();
        // The location client is stopped in onStop, so it is restarted on every resume.
        mLocClient.start();
        AddInfoWindow("定位中，请稍等", false);
        // Three location requests at 0.5, 1.5 and 2.5 seconds, each sent only if the client has
        // started. The first accurate fix removes the ones still pending.
        LocationHandler.postDelayed(LocationRunnable, 500);
        LocationHandler.postDelayed(LocationRunnable, 1500);
        LocationHandler.postDelayed(LocationRunnable, 2500);
        // Per-resume gates: replies are handled again, and the payment query and the payment page
        // may each fire once more.
        isAllowHandleData = true;
        isQureyPay = true;
        isRemind = true;
        isGetOrderInfo = false;
        isShowPayPage = false;
        // ll_get_state is the loading indicator for the state request; getStateHandler hides it
        // when the reply arrives.
        if (loginManage.isLogin()) {
            ll_get_state.setVisibility(View.VISIBLE);
        }
        // Backdates the courier refresh by the configured interval (locHeartTm, in seconds) minus
        // 3 seconds. For example, an interval of 120 gives now minus 117000 ms, so the interval
        // runs out 3 seconds later. Without config, 180 seconds is used.
        if (cacheData != null && cacheData.getMst_data() != null && cacheData.getMst_data().locHeartTm != null) {
            HEART_WORKER_TIME = System.currentTimeMillis() - cacheData.getMst_data().locHeartTm.getTm().intValue() * 1000 + 3000;
        } else {
            HEART_WORKER_TIME = System.currentTimeMillis() - 180 * 1000 + 3000;
        }
        getState();
        // Starts the 3-second notification poll after 1 second; onStop removes it.
        timerHandler.postDelayed(timeRunnable, 1000);
        if (!loginManage.isLogin()) {
            Tools.dimissDialog(DialogHomeMenu.mInstance);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Re-centres on the stored coordinates at zoom MAP_SIZE over one second, and asks for
            // a fresh fix if the client is running.
            case R.id.img_map_reset:// 地图复位
                AddInfoWindow("定位中，请稍等", false);
                if (mLocClient != null && mLocClient.isStarted()) {
                    mLocClient.requestLocation();
                }
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(
                                loginManage.getXY()).zoom(MAP_SIZE).build()),
                        1000);
                break;
            case R.id.tv_AD:
                if (loginManage.isLogin()) {
                    DialogSinglePrice.show(this);
                } else {
                    DialogLogin.show(this);
                }
                break;
            // A send is allowed only when no send is in progress, the user is logged in, the last
            // fix was accurate and at least one courier is cached. Each failed condition shows its
            // own prompt or the login dialog.
            case R.id.tv_Send:
                if (!isSending) {
                    if (loginManage.isLogin()) {
                        if (isLocationSuccsess) {
                            if (cacheData.getWorkers_data() != null
                                    && cacheData.getWorkers_data().size() > 0) {
                                // The server's wait time, when present, is stored in LoginManager
                                // first, so that WAIT_TIME, the countdown and the timeout check in
                                // getStateHandler all read the same figure.
                                if (cacheData.getMst_data().sndToRevWaitTime != null
                                        && cacheData.getMst_data().sndToRevWaitTime
                                        .getTm() != null) {
                                    loginManage
                                            .setSendWaitTime(cacheData
                                                    .getMst_data().sndToRevWaitTime
                                                    .getTm().intValue());
                                }
                                WAIT_TIME = loginManage.getSendWaitTime();
                                // send_type 0 sends to all listed couriers under the company
                                // filter; 1 is a designated send to worker_Allocate_Info.
                                send_type = 0;
                                Send();
                            } else {
                                TipsToast.showTips(this, ToastStates.Warning,
                                        R.string.not_worker);
                            }
                        } else {
                            TipsToast.showTips(this, ToastStates.Warning,
                                    R.string.location_false);
                        }
                    } else {
                        DialogLogin.show(this);
                    }
                }
                break;
            case R.id.tv_Sift:// 筛选
                if (cacheData.getWorkers_data() != null
                        && cacheData.getWorkers_data().size() > 0) {
                    // The filter dialog gets refreshWorkerInfoHandler so it can redraw the markers
                    // and list after filtering.
                    DialogSiftList.show(this, refreshWorkerInfoHandler);
                } else {
                    TipsToast.showTips(this, ToastStates.Warning,
                            R.string.not_worker);
                }
                break;
            case R.id.ll_order:// 订单部分
                if (AccpectSendInfo != null) {
                    DialogSendInfo.show(this, AccpectSendInfo.ID,
                            AccpectSendInfo.order);
                }
                break;
            case R.id.img_call:// 拨打快递员电话
                if (send_Info != null && send_Info.content != null
                        && send_Info.content.tel != null) {
                    intent = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse("tel:"
                                    + send_Info.content.tel));
                    startActivity(intent);
                }
                break;
            // Asks for confirmation; only the confirm button calls CloseSend.
            case R.id.tv_sending_close:// 取消寄件
                DialogCustomAlert.getIstance(this, "取消寄件", "你确定要取消寄件吗？", true,
                        true, "继续等待", null, "确定取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CloseSend();
                            }
                        });
                break;
            case R.id.RL_not_context:
                // The empty and network-error overlays act as retry buttons. They mark the courier
                // refresh as just done and request the list again.
                HEART_WORKER_TIME = System.currentTimeMillis();
                connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                        "heart_worker_adress",
                        new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                                loginManage.getX(), loginManage.getY(), null,
                                cacheData.getCompany_check_data()));
                break;
            case R.id.RL_net:
                HEART_WORKER_TIME = System.currentTimeMillis();
                connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                        "heart_worker_adress",
                        new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                                loginManage.getX(), loginManage.getY(), null,
                                cacheData.getCompany_check_data()));
                break;
            case R.id.title_menu:
                if (loginManage.isLogin()) {
                    DialogHomeMenu.show(this);
                } else {
                    DialogLogin.show(this);
                }
                break;
            case R.id.title_add_img:
                // Switches between map and list. The send and order bars become half-transparent
                // over the map and opaque over the list.
                isMapView = !isMapView;
                title_add_img.setImageDrawable(getResources().getDrawable(
                        isMapView ? R.drawable.home_list_ico
                                : R.drawable.home_map_ico));
                rl_list.setVisibility(isMapView ? View.GONE : View.VISIBLE);
                ll_send.setBackgroundResource(isMapView ? R.color.white_50
                        : R.color.white);
                ll_order.setBackgroundResource(isMapView ? R.color.black_50
                        : R.color.black);
                break;
        }
    }

    /**
     * 查询用户状态
     */
    public void getState() {
        // Asks the server for the user's order states with the stored order IDs; the reply goes to
        // getStateHandler. When logged out, isRefreshState is set so the poll sends the request
        // once login happens and the interval has passed.
        if (loginManage.isLogin()) {
            connectServer.connectPost(getStateHandler, "/gust/u/g/"
                            + loginManage.getUserId(), "getStateHandler",
                    new UserStateInModel(loginManage.getMstVerson(), null, null,
                            null, loginManage.getOrderIDs()));
        } else {
            isRefreshState = true;
        }
    }

    /**
     * 取消寄件
     */
    public void CloseSend() {
        // Cancels the pending send. The worker ID is sent only for a designated send (send_type
        // 1). CloseSendHandler closes the waiting panel whether or not the server accepts.
        DialogProgress.show(this, "正在取消,请稍等");
        Tools.dimissDialog(DialogCustomAlert.mInstance);
        connectServer.connectPost(CloseSendHandler, "/so/close/g/"
                        + loginManage.getUserId(), "CloseSendHandler",
                new CloseSendInModel(loginManage.getMstVerson(), null, null,
                        null, send_type == 0 ? null : worker_Allocate_Info.ID));
    }

    /**
     * 发出寄件请求
     */
    public void Send() {
        DialogProgress.show(this, "正在提交,请稍等");
        // The two sends use different endpoints and reply handlers but share the tag
        // "SendHandler", so the one refuse call in onStop covers both.
        if (send_type == 0) {
            connectServer.connectPost(SendHandler, "/so/multi/g/"
                            + loginManage.getUserId(), "SendHandler",
                    new SendInModel(loginManage.getMstVerson(), loginManage
                            .getX(), loginManage.getY(), null, cacheData
                            .getCompany_check_data(), null, loginManage
                            .getAddress()));
        } else {
            connectServer.connectPost(SendAllocateHandler, "/so/design/g/"
                            + loginManage.getUserId(), "SendHandler",
                    new SendInModel(loginManage.getMstVerson(), loginManage
                            .getX(), loginManage.getY(), null, null,
                            worker_Allocate_Info.ID, loginManage.getAddress()));
        }
    }

    /**
     * 查询订单信息
     */
    public void OrderInfo(String crID, BigDecimal OrderID) {
        // Requests the details of an accepted order; SendInfoHandler fills the order panel from
        // the reply.
        connectServer.connectPost(SendInfoHandler, "/gcuorddtl/g/"
                + loginManage.getUserId(), "SendInfoHandler",
                new SendInfoInModel(loginManage.getMstVerson(), null, null,
                        null, crID, OrderID));
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                // 处理下载进度更新提示
                if (update != null) {
                    ConnectServer.Print("开始下载地图:"
                            + String.format("%s : %d%%", update.cityName,
                            update.ratio));
                }
            }
            break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                // 有新离线地图安装
                ConnectServer.Print("安装地图");
                break;
            default:
                break;
        }
    }

    /**
     * 定位listener 更新当前位置，百度地图定位
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or a fix while replies are gated, marks the location as failed and
            // changes nothing else.
            if (location == null || mapView == null || !isAllowHandleData) {
                isLocationSuccsess = false;
                return;
            }
            /**
             * 程序每5分钟更新一次位置
             */
            loginManage.setX(location.getLatitude() + "");
            loginManage.setY(location.getLongitude() + "");
            // Stores the street part of the address by removing the province and city names, or
            // "未知街道" when the SDK gives no address.
            loginManage.setAddress(StringUtils.isEmpty(location.getAddrStr()) ? "未知街道"
                    : location.getAddrStr()
                    .replace(location.getProvince(), "")
                    .replace(location.getCity(), ""));
            loginManage.setCity(location.getCity());
            loginManage.setProvince(location.getProvince());
            // A radius over 100 counts as a poor fix, up to the five tries described on
            // location_false_number.
            if (location.getRadius() > 100 && location_false_number < 5) {
                if (location_false_number++ == 4) {// 弹出打开开关提示语
                    DialogCustomAlert.getIstance(
                            MainActivity.this,
                            "警告",
                            MyHtml.T("请确保定位权限、Wifi、移动网络是打开状态，"
                                    + "否则无法正常使用快弟。<br>"
                                    + MyHtml.orange("(设置->应用管理->全部->快弟->权限管理->定位)")),
                            false, false, "", null, "确定", null);
                }
                // Retries in 500 ms. The marker still moves to the poor fix, and the info window
                // shows Tools' text for the fix type.
                LocationHandler.postDelayed(LocationRunnable, 500);
                // 此处设置开发者获取到的方向信息，顺时针0-360
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                AddInfoWindow(Tools.getLocationType(location.getLocType()),
                        false);
                return;
            }
            // An accurate fix cancels the queued retries and resets the poor-fix count.
            LocationHandler.removeCallbacks(LocationRunnable);
            location_false_number = 0;
            isLocationSuccsess = true;
            // Downloads this city's offline map when the SDK gives a city code and WiFi is
            // connected.
            if (location.getCityCode() != null
                    && NetworkUtils.isWifiConnected(MainActivity.this)) {
                mOffline.start(Integer.parseInt(location.getCityCode()));
            }
            AddInfoWindow("正在获取周围快递员信息，请稍等", false);
            // Each accurate fix refreshes the nearby couriers, flags the address upload for the
            // next poll and requests prices for the fix's province and city.
            connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                    "heart_worker_adress",
                    new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                            loginManage.getX(), loginManage.getY(), null,
                            cacheData.getCompany_check_data()));
            isUpAdress = true;
            connectServer
                    .connectPost(PriceHandler, "/gepr/p",
                            "PriceHandler",
                            new PriceInModel(loginManage.getMstVerson(),
                                    loginManage.getX(), loginManage.getY(),
                                    null, location.getProvince(), location
                                    .getCity()));
            // The first two good fixes re-centre with zoom; later fixes only move the location
            // marker.
            if (Location_Num < 2) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(
                                loginManage.getXY()).zoom(MAP_SIZE).build()),
                        1000);
                Location_Num++;
            }
            // 此处设置开发者获取到的方向信息，顺时针0-360
            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 开始下载指定城市的离线地图（仅WiFi）
     */
    public void start(int cityid) {
        if (NetworkUtils.isWifiConnected(this)) {
            mOffline.start(cityid);
        }
    }

    /**
     * 暂停下载指定城市对应的离线包
     */
    public void stop(int cityid) {
        mOffline.pause(cityid);
    }

    /**
     * 关闭寄件等待页面
     */
    public void closeSendView() {
        ll_sending.setVisibility(View.GONE);
        timeHandler.removeCallbacks(timeRun);
        timeHandler.removeCallbacks(indexRun);
        loginManage.setSendTime(0);
        isSending = false;
    }

    /**
     * 刷新周围快递员信息
     */
    public Handler refreshWorkerInfoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            List<WorkerSimpleModel> workerData = cacheData.getWorkers_data();
            if (adapter != null && mBaiduMap != null) {
                adapter.setDate(workerData);
                mBaiduMap.clear();
                if (workerData != null && workerData.size() > 0) {
                    for (int i = 0; i < workerData.size(); i++) {
                        imageLoader.loadImage2(MainActivity.this,
                                workerData.get(i), i,
                                refreshMapWorkerInfoHandler, cacheData);
                    }
                    AddInfoWindow("附近有" + workerData.size() + "位快递员为您服务",
                            true);
                } else {
                    View popview = LayoutInflater.from(MainActivity.this)
                            .inflate(R.layout.map_location_pop, null);
                    ((TextView) popview.findViewById(R.id.tv_info))
                            .setText("您附近没有快递员，点击重新获取");
                    mInfoWindow = new InfoWindow(
                            BitmapDescriptorFactory.fromView(popview),
                            loginManage.getXY(), -17,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    AddInfoWindow("正在获取周围快递员信息，请稍等", false);
                                    connectServer
                                            .connectPost(
                                                    HeartWorkersInfoHandler,
                                                    "/rcri",
                                                    "heart_worker_adress",
                                                    new RefreshWorkerInfoInModel(
                                                            loginManage
                                                                    .getMstVerson(),
                                                            loginManage.getX(),
                                                            loginManage.getY(),
                                                            null, cacheData
                                                            .getCompany_check_data()));
                                }
                            });
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
            }
        }
    };

    /**
     * 更新地图标记
     */
    public Handler refreshMapWorkerInfoHandler = new Handler() {
        // Adds one courier marker when its icon arrives: msg.what is the courier's index and
        // msg.obj its bitmap. The index is checked against the current list because the list can
        // be replaced while icons are still loading.
        public synchronized void handleMessage(android.os.Message msg) {
            if (msg != null && msg.obj != null && mBaiduMap != null) {
                List<WorkerSimpleModel> workerData = cacheData
                        .getWorkers_data();
                if (workerData != null && workerData.size() > 0
                        && msg.what < workerData.size()) {
                    bitmap = BitmapDescriptorFactory.fromBitmap((Bitmap) msg.obj);
                    LatLng position = new LatLng(workerData.get(msg.what).x.doubleValue(),
                            workerData.get(msg.what).y.doubleValue());
                    // The index doubles as z-index and title; onMarkerClick parses the title back
                    // into the list index.
                    optionModel.position(position).icon(bitmap)
                            .zIndex(msg.what).title(msg.what + "");
                    mBaiduMap.addOverlay(optionModel);
                    bitmap.recycle();
                }
            }
        }
    };
    /**
     * 定位点刷新
     */
    public Handler HeartUserAdressHandler = new Handler() {
        // Reply to the address upload. A failed request sets isUpAdress again, so the next poll, 3
        // seconds later, retries the upload.
        @Override
        public void handleMessage(Message msg) {
            if (isAllowHandleData) {
                if (msg == null || msg.obj == null) {//请求失败
                    isUpAdress = true;
                    return;
                }
                OutputBaseModel outData = MapperUtil.JsonToT(null,
                        msg.obj.toString(), OutputBaseModel.class);
                Tools.isOK(MainActivity.this, outData, false);
            }
        }
    };
    /**
     * 刷新周围快递员信息
     */
    public Handler HeartWorkersInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull-to-refresh spinner even when the reply is about to be ignored.
            list.stopRefresh();
            if (isAllowHandleData) {
                if (msg == null || msg.obj == null) {//请求失败
                    // On failure the refresh time is pushed an hour back. The list shows the
                    // network-error overlay, and the map shows a tappable info window that
                    // re-requests the list.
                    HEART_WORKER_TIME = System.currentTimeMillis() - 60 * 60 * 1000;
                    Tools.Load_net_false_view(list, RL_loading, RL_net, RL_not_context);
                    View popview = LayoutInflater.from(MainActivity.this)
                            .inflate(R.layout.map_location_pop, null);
                    ((TextView) popview.findViewById(R.id.tv_info)).setText("网络超时，点击重新获取");
                    mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popview), loginManage.getXY(), -17,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    AddInfoWindow("正在获取周围快递员信息，请稍等", false);
                                    connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                                            "heart_worker_adress",
                                            new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                                                    loginManage.getX(), loginManage.getY(), null,
                                                    cacheData.getCompany_check_data()));
                                }
                            });
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    return;
                }
                workerInfoListData = MapperUtil.JsonToT(null, msg.obj.toString(), RefreshWorkerInfoOutModel.class);
                if (Tools.isOK(MainActivity.this, workerInfoListData, false)) {
                    // Caches couriers and companies, then redraws through
                    // refreshWorkerInfoHandler. A null courier list shows the empty overlay
                    // instead of the list.
                    cacheData.setWorkers_data(workerInfoListData.content.couriers);
                    cacheData.setCompanys_data(workerInfoListData.content.comps);
                    refreshWorkerInfoHandler.sendEmptyMessage(0);
                    if (workerInfoListData.content.couriers == null) {
                        Tools.Load_not_context_view(list, RL_loading, RL_net, RL_not_context);
                    } else {
                        Tools.Load_OK_view(list, RL_loading, RL_net, RL_not_context);
                    }
                } else {
                    // A reply rejected by Tools.isOK gets the same tappable retry window, with a
                    // server-error text.
                    View popview = LayoutInflater.from(MainActivity.this).inflate(R.layout.map_location_pop, null);
                    ((TextView) popview.findViewById(R.id.tv_info)).setText("服务器异常，点击重新获取");
                    mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popview), loginManage.getXY(), -17,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    AddInfoWindow("正在获取周围快递员信息，请稍等", false);
                                    connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                                            "heart_worker_adress",
                                            new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                                                    loginManage.getX(), loginManage.getY(), null,
                                                    cacheData.getCompany_check_data()));
                                }
                            });
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
            }
        }
    };

    /**
     * 添加信息框
     */
    public void AddInfoWindow(String content, boolean isClose) {
        View popview = LayoutInflater.from(MainActivity.this).inflate(R.layout.map_location_pop, null);
        mInfoWindow_text = content;
        ((TextView) popview.findViewById(R.id.tv_info)).setText(content);
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popview), loginManage.getXY(), -17,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        if (mBaiduMap != null) {
                            mBaiduMap.hideInfoWindow();
                        }
                    }
                });
        mBaiduMap.showInfoWindow(mInfoWindow);
        popHandler.removeCallbacks(popRunnable);
        if (isClose) {
            popHandler.postDelayed(popRunnable, POP_WAIT_TIME);
        }
    }

    // ORDER_VIEW also closes the waiting panel, because an accepted order ends the wait.
    public void OpenView(int view) {// 切换寄件/订单视图
        switch (view) {
            case SEND_VIEW:
                ll_send.setVisibility(View.VISIBLE);
                ll_order.setVisibility(View.GONE);
                break;
            case ORDER_VIEW:
                closeSendView();
                ll_send.setVisibility(View.GONE);
                ll_order.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 查询用户状态返回
     */
    private final Handler getStateHandler = new Handler() {
        // Applies the server's order states. With no states it resets to the idle send screen.
        // Otherwise each entry is handled by its stat code, and if none of them has a stat, the
        // same reset runs after the loop.
        public void handleMessage(android.os.Message msg) {
            ll_get_state.setVisibility(View.GONE);
            // A reply while stopped is dropped, but isRefreshState is set so the poll asks again
            // after the interval.
            if (!isAllowHandleData) {
                isRefreshState = true;
                return;// 如果不处理数据 则直接return
            }
            // A failed request restarts the interval and sets isRefreshState, so the next request
            // comes one dataHeartTm interval later.
            if (msg == null || msg.obj == null) {
                HEART_STATE_TIME = System.currentTimeMillis();
                isRefreshState = true;
                return;
            }
            UserStateOutModel outModel = MapperUtil.JsonToT(null, msg.obj
                    .toString(), UserStateOutModel.class);
            if (Tools.isOK(MainActivity.this, outModel, false)) {
                // Without state entries the user is idle. The flags are cleared, stored type "3"
                // and "9" notifications are deleted, the payment dialog is closed and
                // LoginManager's worker info is cleared. isRefreshState stays false, so polling
                // stops until a send sets it again.
                if (outModel.content == null || outModel.content.sts == null
                        || outModel.content.sts.size() == 0) {
                    HEART_STATE_TIME = System.currentTimeMillis();
                    isRefreshState = false;
                    isSendState = false;
                    isShowPayPage = false;
                    isGetOrderInfo = false;
                    OpenView(SEND_VIEW);
                    closeSendView();
                    notificationService.deleteType("3");
                    notificationService
                            .deleteType("9");
                    Tools.dimissDialog(DialogPay.mInstance);
                    loginManage.CleanWorkerInfo();
                } else {
                    // Set when any entry has a non-blank stat; if it stays false, the reset after
                    // the loop runs.
                    boolean isUerStata = false;
                    for (int i = 0; i < outModel.content.sts.size(); i++) {
                        UserStateModel info = outModel.content.sts.get(i);
                        if (!StringUtils.isBlank(info.stat)) {
                            if ("01".equals(info.stat)) {
                                isUerStata = true;
                                // Elapsed seconds since the send are compared with the wait time
                                // minus 3. For example, with a 60-second wait, a send made 58
                                // seconds ago gives 58 > 57, which counts as timed out.
                                if ((System.currentTimeMillis() - loginManage
                                        .getSendTime()) / 1000 > loginManage
                                        .getSendWaitTime() - 3) {//时间到
                                    CloseSend();
                                    closeSendView();
                                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                                    timeHandler.removeCallbacks(indexRun);
                                    // The "continue waiting" alert, which calls Send again, is
                                    // offered only for a send to all couriers. A designated send
                                    // gets the config message "A33" instead.
                                    if (send_type == 0) {
                                        DialogCustomAlert
                                                .getIstance(
                                                        MainActivity.this,
                                                        "寄件超时",
                                                        "您的寄件已超时！",
                                                        false,
                                                        true,
                                                        "继续等待",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                Send();
                                                            }
                                                        }, Tools.String(R.string.OK),
                                                        null);
                                    } else {
                                        DialogCustomAlert.getIstance(
                                                MainActivity.this,
                                                Tools.String(R.string.remind), cacheData.getMst_data().getMsg("A33"),
                                                true, false, Tools.String(R.string.no), null, Tools.String(R.string.OK), null);
                                    }
                                } else if (loginManage.getSendType() != -1) {
                                    if (isFirstIn) {// 在一开始刷新状态时才走此方法，后续刷新不走此方法
                                        isFirstIn = false;
                                        switch (loginManage.getSendType()) {
                                            case LoginManager.SEND_ALL:
                                                isSending = true;
                                                send_type = 0;
                                                Tools.dimissDialog(DialogCustomAlert.mInstance);
                                                ll_sending.setVisibility(View.VISIBLE);
                                                tv_time.setText("00:00");
                                                // The panel shows the courier count that timeRun
                                                // last saved with setSendNum.
                                                tv_worker_number.setText(loginManage.getSendNum() + "");
                                                ll_mode_1.setVisibility(View.VISIBLE);
                                                ll_mode_2.setVisibility(View.GONE);
                                                timeHandler.postDelayed(timeRun, 1000);
                                                index = 1;
                                                timeHandler.postDelayed(indexRun, 500);
                                                break;
                                            case LoginManager.SEND_ONE:
                                                if (loginManage.getSendOneID() != null) {
                                                    isSending = true;
                                                    send_type = 1;
                                                    ll_sending.setVisibility(View.VISIBLE);
                                                    WAIT_TIME = loginManage.getSendWaitTime();
                                                    worker_Allocate_Info = new WorkerSimpleModel();
                                                    worker_Allocate_Info.ID = loginManage.getSendOneID();
                                                    worker_Allocate_Info.name = loginManage.getSendOneName();
                                                    // The company is stored as a string in LoginManager
                                                    // and converted back for the company-name lookup.
                                                    worker_Allocate_Info.comp = new BigDecimal(loginManage.getSendOneComp());
                                                    tv_time.setText("00:00");
                                                    tv_company_name
                                                            .setText("("
                                                                    + cacheData.getMst_data()
                                                                    .getCompanyInfo(worker_Allocate_Info.comp).getCompName() + ")");
                                                    tv_worker_name.setText("快递员:"
                                                            + worker_Allocate_Info.name);
                                                    ll_mode_1.setVisibility(View.GONE);
                                                    ll_mode_2.setVisibility(View.VISIBLE);
                                                    timeHandler.postDelayed(timeRun, 1000);
                                                    index = 1;
                                                    timeHandler.postDelayed(indexRun, 500);
                                                } else {
                                                    CloseSend();
                                                    closeSendView();
                                                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                                                    timeHandler.removeCallbacks(indexRun);
                                                }
                                                break;
                                            default:
                                                CloseSend();
                                                closeSendView();
                                                Tools.dimissDialog(DialogCustomAlert.mInstance);
                                                timeHandler.removeCallbacks(indexRun);
                                                break;
                                        }
                                    }
                                } else {
                                    CloseSend();
                                    closeSendView();
                                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                                    timeHandler.removeCallbacks(indexRun);
                                }
                                // State "01" keeps polling on, with the interval restarted from
                                // now.
                                HEART_STATE_TIME = System.currentTimeMillis();
                                isRefreshState = true;
                                isSendState = true;
                            } else if ("02".equals(info.stat)) {
                                isUerStata = true;
                                notificationService
                                        .deleteType("3");
                                // Replaces the stored type "3" record with this order's ID, order
                                // number and price. The poll's accepted-order lookup then loads
                                // its details.
                                notificationService.save(new XGNotification(
                                        "3", MapperUtil
                                        .TToJson(new PushModel(info.ID,
                                                info.order, info.price)),
                                        System.currentTimeMillis()
                                                - info.rtime.longValue()));
                                HEART_STATE_TIME = System.currentTimeMillis();
                                isRefreshState = true;
                                isSendState = true;
                                loginManage.CleanWorkerInfo();
                            } else if ("03".equals(info.stat)) {
                                isUerStata = true;
                                notificationService
                                        .deleteType("3");
                                notificationService.save(new XGNotification(
                                        "3", MapperUtil
                                        .TToJson(new PushModel(info.ID,
                                                info.order, info.price)),
                                        System.currentTimeMillis()
                                                - info.rtime.longValue()));
                                // States "03" and "05" also store a type "9" record.
                                notificationService
                                        .deleteType("9");
                                notificationService.save(new XGNotification(
                                        "9",
                                        MapperUtil.TToJson(new PushModel(
                                                info.ID, info.order, info.price)),
                                        System.currentTimeMillis()
                                                - info.rtime.longValue()));
                                HEART_STATE_TIME = System.currentTimeMillis();
                                isRefreshState = true;
                                isSendState = true;
                                loginManage.CleanWorkerInfo();
                            } else if ("04".equals(info.stat)) {
                                isUerStata = true;
                                HEART_STATE_TIME = System.currentTimeMillis();
                                isRefreshState = true;
                                isSendState = true;
                                loginManage.CleanWorkerInfo();
                            } else if ("05".equals(info.stat)) {
                                isUerStata = true;
                                notificationService
                                        .deleteType("3");
                                notificationService.save(new XGNotification(
                                        "3", MapperUtil
                                        .TToJson(new PushModel(info.ID,
                                                info.order, info.price)),
                                        System.currentTimeMillis()
                                                - info.rtime.longValue()));
                                notificationService
                                        .deleteType("9");
                                notificationService.save(new XGNotification(
                                        "9",
                                        MapperUtil.TToJson(new PushModel(
                                                info.ID, info.order, info.price)),
                                        System.currentTimeMillis()
                                                - info.rtime.longValue()));
                                HEART_STATE_TIME = System.currentTimeMillis();
                                isRefreshState = true;
                                isSendState = true;

                                // isQureyPay is set to true on every resume, so the payment
                                // query is sent once per resume.
                                if (isQureyPay) {// 避免同时查询
                                    isQureyPay = false;
                                    connectServer
                                            .connectPost(
                                                    PayQuretHandler,
                                                    "/payquery/g/"
                                                            + loginManage.getUserId(),
                                                    "PayQuretHandler",
                                                    new PayQureyInfoInModel(
                                                            loginManage.getMstVerson(),
                                                            null, null, null,
                                                            info.order,
                                                            info.ID));
                                }
                                loginManage.CleanWorkerInfo();
                            }
                        } else if (!StringUtils.isBlank(info.ostat)
                                && !StringUtils.isBlank(info.rsnId) && info.order.equals(loginManage.getOrderID())) {
                            loginManage.setOrderID("0");
                            DialogCustomAlert
                                    .getIstance(
                                            MainActivity.this,
                                            Tools.String(R.string.remind),
                                            MyHtml.T("你的订单已被快递员取消。<br>"
                                                    + MyHtml.orange("取消原因："
                                                    + cacheData
                                                    .getMst_data()
                                                    .getWorkerCloseReson(
                                                            info.rsnId)
                                                    + "。")),
                                            false, true,
                                            Tools.String(R.string.send_record),
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    DialogSendRecord
                                                            .show(MainActivity.this);
                                                    Tools.dimissDialog(DialogSendInfo.mInstance);
                                                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                                                }
                                            }, Tools.String(R.string.OK),
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    if (DialogSendInfo.mInstance != null) {
                                                        DialogSendInfo.mInstance.getRefreshHandler()
                                                                .sendEmptyMessage(0);
                                                    }
                                                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                                                }
                                            });
                        }
                    }
                    // None of the entries had a stat, so the same idle reset as for an empty reply
                    // is applied.
                    if (!isUerStata) {// 从有订单到无订单时清除状态
                        OpenView(SEND_VIEW);
                        closeSendView();
                        HEART_STATE_TIME = System.currentTimeMillis();
                        isRefreshState = false;
                        isSendState = false;
                        isShowPayPage = false;
                        isGetOrderInfo = false;
                        notificationService
                                .deleteType("3");
                        notificationService
                                .deleteType("9");
                        Tools.dimissDialog(DialogPay.mInstance);
                        loginManage.CleanWorkerInfo();
                    }
                }
            } else {
                // A reply rejected by Tools.isOK leaves polling on so the request is repeated.
                isRefreshState = true;
            }
            // Clears the one-time restore after any processed reply, including the idle cases.
            isFirstIn = false;
        }
    };

    /**
     * 价格信息返回
     */
    public Handler PriceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isAllowHandleData) {
                return;// 如果不处理数据 则直接return
            }
            if (msg == null || msg.obj == null) {
                return;
            }
            PriceOutModel outModel = MapperUtil.JsonToT(null,
                    msg.obj.toString(), PriceOutModel.class);
            if (Tools.isOK(MainActivity.this, outModel, false)) {
                if (outModel.content != null) {
                    tv_AD.setText(outModel.content.txt);
                    cacheData.setCity(cacheData.CityNowCode);
                    cacheData.setPrice_data(outModel);
                }
            }
        }
    };

    /**
     * 支付查询回调
     */
    public Handler PayQuretHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isAllowHandleData) {
                return;// 如果不处理数据 则直接return
            }
            if (msg == null || msg.obj == null)
                return;
            PayQureyOutModel outModel = MapperUtil.JsonToT(null, msg.obj
                    .toString(), PayQureyOutModel.class);
            if (Tools.isOK(MainActivity.this, outModel, false)) {
                if (outModel.content != null && outModel.content.success != null) {
                    DialogCustomAlert.getIstance(MainActivity.this,
                            Tools.String(R.string.remind), "支付成功", false,
                            false, null, null, Tools.String(R.string.OK), null);
                }
            }
        }
    };
    // Drive the courier counter in timeRun: the counter goes up once wait_num passes wait_time,
    // and wait_time is then redrawn from 0 to 4.
    public int send_worker_wait_time = 0;
    public int send_worker_wait_num = 0;
    // Tick of the three-circle animation; each send start sets it to 1, and indexRun reads it
    // modulo 3.
    public int index = 0;
    private int send_type = 0;
    // The courier of a designated send. Send and CloseSend use its ID while send_type is 1.
    private WorkerSimpleModel worker_Allocate_Info;
    // Starts the designated-send waiting panel for the courier in msg.obj, which comes from
    // SendAllocateHandler after the server accepts. The send time, a 60-second wait, SEND_ONE and
    // the courier's ID, name and company are stored in LoginManager, so getStateHandler can
    // rebuild this panel after a restart. When logged out, the login dialog opens instead.
    private final Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (loginManage.isLogin()) {
                worker_Allocate_Info = (WorkerSimpleModel) msg.obj;
                if (msg != null && msg.obj != null) {
                    isSendState = true;
                    isRefreshState = true;//如果寄件直接刷新状态
                    Tools.dimissDialog(DialogCustomAlert.mInstance);
                    loginManage.setSendTime(System.currentTimeMillis());
                    loginManage.setSendWaitTime(60);
                    loginManage.setSendType(LoginManager.SEND_ONE);
                    loginManage
                            .setSendWorkerInfo(worker_Allocate_Info.ID,
                                    worker_Allocate_Info.name,
                                    worker_Allocate_Info.comp);
                    isSending = true;
                    // Prevents the next state reply from running the restore on top of this fresh
                    // send.
                    isFirstIn = false;
                    send_type = 1;
                    ll_sending.setVisibility(View.VISIBLE);
                    WAIT_TIME = loginManage.getSendWaitTime();
                    tv_time.setText("00:00");
                    Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.scaleX, 500, 0f, 1f);
                    Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.scaleY, 500, 0f, 1f);
                    Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.alpha, 500, 0f, 1f);
                    tv_company_name
                            .setText("("
                                    + cacheData.getMst_data()
                                    .getCompanyInfo(worker_Allocate_Info.comp)
                                    .getCompName() + ")");
                    tv_worker_name.setText("快递员:" + worker_Allocate_Info.name);
                    ll_mode_1.setVisibility(View.GONE);
                    ll_mode_2.setVisibility(View.VISIBLE);
                    timeHandler.postDelayed(timeRun, 1000);
                    index = 1;
                    timeHandler.postDelayed(indexRun, 500);
                }
            } else {
                DialogLogin.show(MainActivity.this);
            }
        }
    };
    // Reply to a send to all couriers. On success the counter and the send time are stored,
    // SEND_ALL is recorded for restoring, and the panel opens with the countdown and the circle
    // animation. A failed request shows a network toast and leaves the screen unchanged.
    private final Handler SendHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Tools.dimissDialog(DialogProgress.mInstance);
            if (!isAllowHandleData)
                return;// 如果不处理数据 则直接return
            if (msg == null || msg.obj == null) {
                TipsToast.showTips(MainActivity.this, ToastStates.Error,
                        R.string.net_error);
                return;
            }
            OutputBaseModel outModel = MapperUtil.JsonToT(MainActivity.this, msg.obj
                    .toString(), OutputBaseModel.class);
            if (Tools.isOK(MainActivity.this, outModel, true)) {
                loginManage.setSendNum(0);
                isSending = true;
                isFirstIn = false;
                isSendState = true;
                isRefreshState = true;//如果寄件直接刷新状态
                send_type = 0;
                Tools.dimissDialog(DialogCustomAlert.mInstance);
                loginManage.setSendTime(System.currentTimeMillis());
                ll_sending.setVisibility(View.VISIBLE);
                loginManage.setSendType(LoginManager.SEND_ALL);
                tv_time.setText("00:00");
                tv_worker_number.setText("0");
                Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.scaleX, 500, 0f, 1f);
                Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.scaleY, 500, 0f, 1f);
                Tools.Anima(Tools.PhoneCenter, ll_sending, Tools.alpha, 500, 0f, 1f);
                ll_mode_1.setVisibility(View.VISIBLE);
                ll_mode_2.setVisibility(View.GONE);
                timeHandler.postDelayed(timeRun, 1000);
                index = 1;
                timeHandler.postDelayed(indexRun, 500);
            }
        }
    };
    // Reply to a designated send; on success it hands worker_Allocate_Info to dialogHandler, which
    // opens the panel.
    private final Handler SendAllocateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Tools.dimissDialog(DialogProgress.mInstance);
            if (!isAllowHandleData)
                return;// 如果不处理数据 则直接return
            if (msg == null || msg.obj == null) {
                TipsToast.showTips(MainActivity.this, ToastStates.Error,
                        R.string.net_error);
                return;
            }
            OutputBaseModel outModel = MapperUtil.JsonToT(MainActivity.this, msg.obj
                    .toString(), OutputBaseModel.class);
            if (Tools.isOK(MainActivity.this, outModel, true)) {
                Message m = dialogHandler.obtainMessage();
                m.obj = worker_Allocate_Info;
                dialogHandler.sendMessage(m);
            }
        }
    };
    private final Handler registXGHandler = new Handler();
    private final Runnable registXGRunlble = new Runnable() {

        @Override
        public void run() {
            // registXGindex goes 0 to 19 through the successful tests, so registration is retried
            // at most 20 times, 10 seconds apart.
            if (registXGindex++ < 20) {
                registerPush();
            }
        }
    };
    public int registXGindex = 0;

    // The waiting panel closes whether or not the server accepted the cancellation; only a failed
    // request leaves it open.
    private final Handler CloseSendHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Tools.dimissDialog(DialogProgress.mInstance);
            if (!isAllowHandleData)
                return;// 如果不处理数据 则直接return
            if (msg == null || msg.obj == null) {
                TipsToast.showTips(MainActivity.this, ToastStates.Error,
                        R.string.net_error);
                return;
            }
            OutputBaseModel outModel = MapperUtil.JsonToT(MainActivity.this, msg.obj
                    .toString(), OutputBaseModel.class);
            if (Tools.isOK(MainActivity.this, outModel, true)) {
                closeSendView();
            } else {
                closeSendView();
            }
        }
    };
    private final Handler CloseOrderHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Tools.dimissDialog(DialogProgress.mInstance);
            if (!isAllowHandleData)
                return;// 如果不处理数据 则直接return
            if (msg == null || msg.obj == null) {
                TipsToast.showTips(MainActivity.this, ToastStates.Error,
                        R.string.net_error);
                return;
            }
            OutputBaseModel outModel = MapperUtil.JsonToT(MainActivity.this, msg.obj
                    .toString(), OutputBaseModel.class);
            if (Tools.isOK(MainActivity.this, outModel, false)) {
                notificationService.deleteAll();
                DialogCustomAlert.getIstance(MainActivity.this,
                        Tools.String(R.string.out_time), "您的订单已超时！", false, false,
                        Tools.String(R.string.no), null,
                        Tools.String(R.string.OK), null);
                OpenView(SEND_VIEW);
            }
        }
    };

    // Fills the order panel from the order-detail reply. If the reply has no content, or no send
    // is active, isGetOrderInfo is cleared and state polling is switched on, so a later poll can
    // ask again.
    private final Handler SendInfoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isAllowHandleData) {
                if (msg != null && msg.obj != null) {
                    send_Info = MapperUtil.JsonToT(MainActivity.this,
                            msg.obj.toString(), SendInfoOutModel.class);
                    if (Tools.isOK(MainActivity.this, send_Info, false)) {
                        if (send_Info.content == null || !isSendState) {
                            isGetOrderInfo = false;
                            isRefreshState = true;
                            return;
                        }
                        // Stored so that cancellation notices for this order can be matched
                        // against it.
                        loginManage.setOrderID(send_Info.content.ordNo + "");
                        ll_get_state.setVisibility(View.GONE);
                        isGetOrderInfo = true;
                        OpenView(MainActivity.ORDER_VIEW);
                        // Shows characters 11 to 15 of grabTime; for text laid out as yyyy-MM-dd
                        // HH:mm:ss that is HH:mm, the same shape as the "00:00" fallback.
                        tv_accpect_time
                                .setText(send_Info.content.grabTime != null ? send_Info.content.grabTime
                                        .subSequence(11, 16) : "00:00");
                        // Order states "03" and "05" show the waiting-for-payment text; other
                        // states show the courier-on-the-way text.
                        tv_state.setText("03"
                                .equals(send_Info.content.ustat)
                                || "05".equals(send_Info.content.ustat) ? Tools.String(R.string.wait_pay) : Tools.String(R.string.worker_going));
                        imageLoader.loadImage(ConnectServer.URL_IMG
                                        + send_Info.content.smallIcon, img_head, true);
                        tv_accpect_worker_name.setText(send_Info.content.name);
                        tv_accpect_company_name
                                .setText(cacheData.getMst_data().getCompanyInfo(send_Info.content.comp).getCompName());
                    } else {
                        isGetOrderInfo = false;
                        isRefreshState = true;
                    }
                } else {
                    isGetOrderInfo = false;
                }
            }
        }
    };

    private final Handler Send2Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Tools.dimissDialog(DialogProgress.mInstance);
            if (!isAllowHandleData)
                return;// 如果不处理数据 则直接return
            if (msg == null || msg.obj == null) {
                TipsToast.showTips(MainActivity.this, ToastStates.Warning,
                        R.string.net_error);
                return;
            }
            OutputBaseModel model = MapperUtil.JsonToT(MainActivity.this, msg.obj
                    .toString(), OutputBaseModel.class);
            if (Tools.isOK(MainActivity.this, model, true)) {
                loginManage.setSendTime(System.currentTimeMillis());
                loginManage.setSendWaitTime(60);
                Message m = dialogHandler.obtainMessage();
                m.obj = worker_Allocate_Info;
                dialogHandler.sendMessage(m);
            }
        }
    };
    // Runs once a second while waiting. It raises the shown courier count now and then and updates
    // the countdown; once the wait has run out, it stops rescheduling itself and asks the server
    // for the state.
    public Runnable timeRun = new Runnable() {
        public void run() {
            // With wait_time 3, wait_num goes 0, 1 and 2 through the failing tests and passes on
            // 3. The count therefore rises every wait_time plus 1 ticks, between 1 and 5 seconds,
            // and never above the cached courier count. A non-numeric label skips that tick.
            if (send_worker_wait_num++ >= send_worker_wait_time) {
                send_worker_wait_num = 0;
                send_worker_wait_time = new Random().nextInt(5);
                try {
                    int number = Integer.valueOf(tv_worker_number.getText()
                            .toString().trim());
                    int workerCount = cacheData.getWorkers_data() != null ? cacheData
                            .getWorkers_data().size() : 0;
                    if (number < workerCount) {
                        number++;
                        loginManage.setSendNum(number);
                        tv_worker_number.setText(number + "");
                    }
                } catch (Exception e) {
                }
            }
            long runTime = (System.currentTimeMillis() - loginManage
                    .getSendTime()) / 1000;
            if (runTime <= WAIT_TIME) {
                // Formats the remaining time as minutes and seconds. For example, WAIT_TIME 180
                // and runTime 45 leave 135, which shows as "02:15"; 5 remaining shows as "00:05".
                tv_time.setText("0"
                        + (WAIT_TIME - runTime) / 60
                        + ":"
                        + (((WAIT_TIME - runTime) % 60) < 10 ? "0"
                        + (WAIT_TIME - runTime) % 60
                        : (WAIT_TIME - runTime) % 60));
                timeHandler.postDelayed(timeRun, 1000);
            } else {
                // When the countdown ends, the state reply decides between timeout and success.
                getState();
                Tools.dimissDialog(DialogCustomAlert.mInstance);
            }
        }
    };
    private final Handler popHandler = new Handler();
    private final Runnable popRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBaiduMap != null) {
                mBaiduMap.hideInfoWindow();
            }
        }
    };
    // Every 500 ms the highlighted icon moves to a different one of the three wait circles. index
    // mod 3 = 0 highlights the first, 1 the second and 2 the third. The runnable stops once
    // isSending is cleared.
    private final Runnable indexRun = new Runnable() {
        public void run() {
            index++;
            if (isSending) {
                if (index % 3 == 0) {
                    img_wait_circle_1.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_2_ico));
                    img_wait_circle_2.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                    img_wait_circle_3.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                } else if (index % 3 == 1) {
                    img_wait_circle_1.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                    img_wait_circle_2.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_2_ico));
                    img_wait_circle_3.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                } else if (index % 3 == 2) {
                    img_wait_circle_1.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                    img_wait_circle_2.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_1_ico));
                    img_wait_circle_3.setImageDrawable(getResources()
                            .getDrawable(R.drawable.wait_circle_2_ico));
                }
                timeHandler.postDelayed(indexRun, 500);
            }
        }
    };
    private final Handler timerHandler = new Handler();
    // The 3-second notification poll; started in onResume and removed in onStop and onDestroy.
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            getNotificationswithouthint();
            timerHandler.postDelayed(timeRunnable, 3000);
        }
    };
    private final Handler LocationHandler = new Handler();// 定位管理器
    private final Runnable LocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocClient != null && mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The first row is not an adapter item, so list row n shows adapter item n - 1.
        if (position > 0) {
            DialogWorkInfo.show(this, adapter.getItem(position - 1),
                    dialogHandler);
        }
    }

    // Back asks for confirmation. Confirming clears Tools' state and ends the application through
    // MyApplication.
    @Override
    public void onBackPressed() {
        DialogCustomAlert.getIstance(this, Tools.String(R.string.remind),
                Tools.String(R.string.Are_You_out), true, true,
                Tools.String(R.string.no), null, Tools.String(R.string.goout), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Tools.dimissDialog(DialogCustomAlert.mInstance);
                        IsActivi = "";
                        Tools.Clean();
                        MyApplication.getInstance(MainActivity.this).onTerminate();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the "code" extra from the returned intent to DialogIndentQuery through its
        // handler.
        if (requestCode == DialogIndentQuery.TAG && data != null) {
            Message msg = DialogIndentQuery.codeHandler.obtainMessage();
            msg.obj = data.getStringExtra("code");
            DialogIndentQuery.codeHandler.sendMessage(msg);
        }
    }

    // Pull-to-refresh marks the courier refresh as just done and requests the list; the reply
    // stops the spinner.
    @Override
    public void onRefresh() {
        HEART_WORKER_TIME = System.currentTimeMillis();
        connectServer.connectPost(HeartWorkersInfoHandler, "/rcri",
                "heart_worker_adress",
                new RefreshWorkerInfoInModel(loginManage.getMstVerson(),
                        loginManage.getX(), loginManage.getY(), null,
                        cacheData.getCompany_check_data()));
    }

    @Override
    public void onLoadMore() {
    }

    // Stops reply handling and tells ConnectServer to drop pending replies for each listed tag. It
    // also halts the poll, the auto-hide and the location client. The countdown and animation
    // runnables keep running.
    @Override
    protected void onStop() {
        super.onStop();
        isAllowHandleData = false;
        connectServer.refuseHandleData("heart_user_adress");
        connectServer.refuseHandleData("heart_worker_adress");
        connectServer.refuseHandleData("PriceHandler");
        connectServer.refuseHandleData("CloseSendHandler");
        connectServer.refuseHandleData("SendHandler");
        connectServer.refuseHandleData("getStateHandler");
        connectServer.refuseHandleData("SendInfoHandler");
        connectServer.refuseHandleData("CloseOrderHandler");
        connectServer.refuseHandleData("PayQuretHandler");
        timerHandler.removeCallbacks(timeRunnable);
        popHandler.removeCallbacks(popRunnable);
        mLocClient.stop();
    }

    // Releases the geocoder, the offline map, location, the chat API registration and the map
    // view. It removes every pending runnable, unregisters the receiver and empties the cache
    // directory.
    @Override
    protected void onDestroy() {
        isAllowHandleData = false;
        super.onDestroy();
        mSearch.destroy();
        mOffline.destroy();
        // 退出时销毁定位
        mLocClient.stop();
        msgApi.unregisterApp();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        MyApplication.getInstance(this).activities.remove(this);
        connectServer.clean();
        timerHandler.removeCallbacks(timeRunnable);
        popHandler.removeCallbacks(popRunnable);
        timeHandler.removeCallbacks(timeRun);
        LocationHandler.removeCallbacks(LocationRunnable);
        timeHandler.removeCallbacks(indexRun);
        unregisterReceiver(updateListViewReceiver);
        Tools.Clean();
        // Deletes each direct entry of the cache directory; File.delete leaves non-empty
        // subdirectories in place.
        File file = new File(CACHEROOTNAME);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

    }

    /**
     * 缓存路径
     */
    public static final String CACHEROOTNAME = "mnt/sdcard/kuaidi/user/cache/";

    private void initCacheFile() {
        // mkdirs also creates any missing parent directories of the cache path.
        File file = new File(CACHEROOTNAME);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getNotificationswithouthint();
        }
    }

    // Polls the stored push records. It loads order details for an accepted send, closes a wait
    // that is 10 seconds past its limit, and shows dialogs for cancelled orders, payment requests
    // and couriers who refused a designated send. It also uploads the address after a fix and
    // re-queries the state once dataHeartTm has passed. When logged out, it only resets to the
    // send view.
    private void getNotificationswithouthint() {
        if (loginManage.isLogin()) {
            XGNotification AccpectSenddata = notificationService
                    .findAccpectSend();// 派单
            if (AccpectSenddata != null) {
                AccpectSendInfo = MapperUtil.JsonToT(null, AccpectSenddata
                        .getContent(), PushModel.class);
                // isGetOrderInfo keeps repeated polls from requesting the same order details
                // again; SendInfoHandler clears it when the details cannot be used.
                if (!isGetOrderInfo) {
                    isGetOrderInfo = true;// 防止多次调用查询寄件详情
                    closeSendView();
                    if (AccpectSendInfo != null) {
                        ll_get_state.setVisibility(View.VISIBLE);
                        OrderInfo(AccpectSendInfo.ID, AccpectSendInfo.order);
                    }
                }
                AccpectSenddata.isRemain();
            } else {
                isGetOrderInfo = false;
                OpenView(SEND_VIEW);
            }

            // For example, with a 60-second wait the panel is closed 70 seconds after the send.
            if (System.currentTimeMillis() - loginManage.getSendTime() > (loginManage.getSendWaitTime() * 1000 + 10000)) {
                closeSendView();
            }

            XGNotification delOrderData = notificationService
                    .findDeleteData();// 订单取消
            if (delOrderData != null) {
                notificationService.delete(delOrderData.getId());
                OpenView(SEND_VIEW);
                PushModel closeinfo = MapperUtil.JsonToT(null,
                        delOrderData.getContent(), PushModel.class);
                Tools.dimissDialog(DialogPay.mInstance);
                // The dialog is shown only when the cancelled order is the stored one; setting the
                // stored ID to "0" keeps it from showing twice.
                if (closeinfo.order.equals(loginManage.getOrderID())) {
                    loginManage.setOrderID("0");
                    DialogCustomAlert
                            .getIstance(
                                    MainActivity.this,
                                    Tools.String(R.string.remind),
                                    MyHtml.T("你的订单已被快递员取消。<br>"
                                            + (closeinfo != null ? MyHtml.orange("取消原因："
                                            + cacheData
                                            .getMst_data()
                                            .getWorkerCloseReson(
                                                    closeinfo.r)
                                            + "。")
                                            : "")),
                                    false,
                                    true,
                                    Tools.String(R.string.send_record),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            DialogSendRecord
                                                    .show(MainActivity.this);
                                            Tools.dimissDialog(DialogSendInfo.mInstance);
                                            Tools.dimissDialog(DialogCustomAlert.mInstance);
                                        }
                                    }, Tools.String(R.string.OK),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (DialogSendInfo.mInstance != null) {
                                                DialogSendInfo.mInstance
                                                        .getRefreshHandler()
                                                        .sendEmptyMessage(
                                                                0);
                                            }
                                            Tools.dimissDialog(DialogCustomAlert.mInstance);
                                        }
                                    });
                }
            }
            XGNotification OrderPayData = notificationService
                    .findOrderPayData();
            if (OrderPayData != null) {
                tv_state.setText(Tools.String(R.string.wait_pay));
                if (OrderPayData.getContent() != null) {
                    PushModel info = MapperUtil.JsonToT(null,
                            OrderPayData.getContent(), PushModel.class);
                    // isShowPayPage limits the payment page to once per resume or state reset. The
                    // record is deleted whether or not the page was shown.
                    if (isSendState && !isShowPayPage) {
                        isShowPayPage = true;// 防止多次弹出支付页面
                        if (DialogSendInfo.mInstance != null) {
                            DialogSendInfo.mInstance.getRefreshHandler()
                                    .sendEmptyMessage(0);
                        }
                        DialogPay.show(MainActivity.this, info.ID, info.order,
                                info.price, false);
                    }
                    notificationService.delete(OrderPayData.getId());
                }
            }
            XGNotification worker_close_send = notificationService
                    .findCloseSend();
            if (worker_close_send != null) {
                notificationService.delete(worker_close_send.getId());
                closeSendView();
                DialogCustomAlert.getIstance(this, Tools.String(R.string.no_Allocate),
                        "您所呼叫的快递员正忙，请指定其他快递员。", true, true, Tools.String(R.string.no), null, Tools.String(R.string.OK), null);
            }
            if (isUpAdress && isLocationSuccsess) {
                isUpAdress = false;
                // Addresses longer than 47 characters are cut to 46 characters plus "...". For
                // example, a 50-character address is sent as 49 characters.
                connectServer.connectPost(HeartUserAdressHandler, "/rcul/g/" + loginManage.getUserId(),
                        "heart_user_adress",
                        new HeartUserAdressModel(loginManage.getMstVerson(), loginManage.getX(), loginManage.getY(), null,
                                loginManage.getAddress() != null && loginManage.getAddress().length() > 47 ? loginManage.getAddress().substring(0, 46) + "..." : loginManage.getAddress()));
            }
            // The state is asked for again only when polling is on and more than dataHeartTm
            // seconds have passed since the last state request. Clearing isRefreshState before the
            // call lets the reply decide whether polling continues.
            if (isRefreshState && cacheData != null && cacheData.getMst_data() != null && cacheData.getMst_data().dataHeartTm != null && cacheData.getMst_data().dataHeartTm.getTm() != null
                    && System.currentTimeMillis() - MainActivity.HEART_STATE_TIME > cacheData.getMst_data().dataHeartTm.getTm().intValue() * 1000) {
                MainActivity.HEART_STATE_TIME = System.currentTimeMillis();
                isRefreshState = false;
                getState();
            }
        } else {
            closeSendView();
            OpenView(SEND_VIEW);
        }
        // Without an active send, the send controls stay in front.
        if (!isSendState) {
            OpenView(SEND_VIEW);
        }
    }

}
