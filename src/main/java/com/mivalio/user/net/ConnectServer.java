/*
 * Runs HTTP requests for the app on a shared pool of 10 threads and hands each result back to the
 * caller's Handler. Static fields hold the service base URLs, which ChoiceIP can switch between a
 * test and a live set. Each request is queued under a caller-chosen thread name. The static
 * threads map records under that name whether the result should still be delivered. Handler codes
 * are what=0 for no network, what=1 with the response string in obj, and what=2 for any failure.
 */
package com.mivalio.user.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.mivalio.user.R;
import com.mivalio.user.model.InputBaseModel;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.UrlExcetion;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

public class ConnectServer {
	public static String app_version = "1.2.151016";// app版本号
	public static boolean DEBUG = false;// 是否调试模式
	public static boolean IS_LOG = false;// 控制太多打印
	public static int WAIT_TIME = 4000;
	private static String IP = "http://192.168.8.199:8080";
	/**
	 * IP_V0, IP_V1 and PAYMENT_ROOT are computed once, when the class loads, from DEBUG's value at
	 * that moment; setting DEBUG later does not recompute them.
	 */
	public static String IP_V0 = DEBUG ? IP + "/sa/mv/es/v0"
			: "http://api.service.example:8080/sa/mv/es/v0";
	public static String IP_V1 = DEBUG ? IP + "/sa/v1/mv/es"
			: "http://api.service.example:8080/sa/v1/mv/es";
	public static String PAYMENT_ROOT = DEBUG ? IP + "/kdw_trade_svc/sa/mv/es"
			: "http://203.0.113.10:8080/kdw_trade_svc/sa/mv/es";
	public static String IP_File = "http://files.service.example";
	public static String Kuaidi100_URL = "http://www.kuaidi100.com/query?";
	/**
	 * Base that connectPost puts in front of each child path; it is reassigned only by ChoiceIP.
	 */
	public static String URLROOT = IP_V1;
	public static String URL_IMG = DEBUG ? ("http://images-qa.service.example/images_QA")
			: IP_File + "/images";
	public static String URL_APK = "";
	public static String URL_Share = IP_File + "/share/usericon.png";
	public static String URL_Agreement = IP_File + "/html/agreement_courier.html",
			URL_Help = IP_File + "/html/help_customer.html";

	public static void ChoiceIP(Boolean isDebug, String IP) {
		if (isDebug) {
			URLROOT = IP + "/sa/v1/mv/es";// 测试环境地址
			URL_IMG = "http://images-qa.service.example/images_QA";
			PAYMENT_ROOT = IP + "/kdw_trade_svc/sa/mv/es";
		} else {
			URLROOT = "http://api.service.example:8080/sa/v1/mv/es";// 线上地址
			URL_IMG = IP_File + "/images";// 图片地址
			PAYMENT_ROOT = "http://203.0.113.10:8080/kdw_trade_svc/sa/mv/es";
		}
	}

	public static String PHONE_TYPE = "Android";

	private ExecutorService pool = Executors.newFixedThreadPool(10);
	/**
	 * Maps a request's thread name to whether its result may be posted. Entries are set true when
	 * queued and false by refuseHandleData, and are removed once a non-null result arrives.
	 * Static, so it is replaced by the constructor and nulled by clean.
	 */
	private static ConcurrentHashMap<String, Boolean> threads;

	/**
	 * Performs one POST on a pool worker; getName() returns the name the caller set on this Thread
	 * object, not the worker's name, so it keys the threads map.
	 */
	class ConnectServerThread extends Thread {
		private final Handler mHandler;
		private final String url;
		private final InputBaseModel params;

		public ConnectServerThread(Handler mHandler, String url,
				InputBaseModel params) {
			this.mHandler = mHandler;
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {

			Print("开始访问服务器:" + this.url);
			// This check sits outside the try block, so its exception is not turned into a what=2
			// message.
			if (!URLUtil.isHttpUrl(url))
				throw new UrlExcetion("网络地址不合法 url-->" + url);
			try {
				Print("请求参数：" + params.toString());
				String result = NetworkUtils.excutePostMethod(url, params);
				Print("服务器返回结果：" + result);

				if (threads == null)
					finalize();
				// A null result posts nothing and leaves the map entry in place. Otherwise what=1
				// is posted 300 ms later, and only while the entry is still true.
				if (result != null) {
					Boolean state = threads.get(getName());
					if (state != null && state) {
						Message m = mHandler.obtainMessage();
						m.obj = result;
						m.what = 1;
						mHandler.sendMessageDelayed(m, 300);
					}
					// Removed whether or not the result was delivered, so the same name can be
					// queued again.
					threads.remove(getName());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				sendErrorMessage();
			} catch (IOException e) {
				e.printStackTrace();
				sendErrorMessage();
			} catch (Throwable e) {
				e.printStackTrace();
				sendErrorMessage();
			}

		}

		private void sendErrorMessage() {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * GET counterpart of ConnectServerThread with the same delivery rules; the URL arrives
	 * complete and no parameters are sent.
	 */
	class ConnectServerThreadGet extends Thread {
		private final Handler mHandler;
		private final String url;

		public ConnectServerThreadGet(Handler mHandler, String url) {
			this.mHandler = mHandler;
			this.url = url;
		}

		@Override
		public void run() {

			Print("开始访问服务器:" + this.url);
			if (!URLUtil.isHttpUrl(url))
				throw new UrlExcetion("网络地址不合法 url-->" + url);
			try {
				String result = NetworkUtils.excuteGetMethod(url);
				Print("服务器返回结果：" + result);
				if (threads == null)
					finalize();
				if (result != null) {
					Boolean state = threads.get(getName());
					if (state != null && state) {
						Message m = mHandler.obtainMessage();
						m.obj = result;
						m.what = 1;
						mHandler.sendMessageDelayed(m, 300);
					}
					threads.remove(getName());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				sendErrorMessage();
			} catch (IOException e) {
				e.printStackTrace();
				sendErrorMessage();
			} catch (Throwable e) {
				e.printStackTrace();
				sendErrorMessage();
			}
		}

		private void sendErrorMessage() {
			mHandler.sendEmptyMessage(2);
		}
	}

	public static Context mBaseContext;

	private static ConnectServer instance;

	private ConnectServer() {
		threads = new ConcurrentHashMap<String, Boolean>();
	}

	public static ConnectServer getInstance() {
		if (instance == null)
			instance = new ConnectServer();
		return instance;
	}

	private void ensurePool() {
		if (pool == null)
			pool = Executors.newFixedThreadPool(10);// 最大线程数
	}

	private void ensureThreads() {
		if (threads == null)
			threads = new ConcurrentHashMap<String, Boolean>();
	}

	/**
	 * 不处理线程结果
	 * 
	 * @param threadName
	 *            执行该线程命名
	 */
	public void refuseHandleData(String threadName) {
		// Marks the name false so the pending request finishes without posting. An unknown name
		// gets a false entry, which a later connect call with that name overwrites with true.
		if (threads != null && threadName != null)
			threads.put(threadName, false);
	}

	/**
	 * 清空资源
	 */
	public void clean() {
		// After this, getInstance builds a new instance. A reference kept from before still works,
		// because each connect method recreates the pool and map through ensurePool and
		// ensureThreads.
		if (pool != null)
			pool.shutdown();
		pool = null;
		threads = null;
		instance = null;
	}

	public void connectPost(Handler mHandler, String childUrl, String threadName,
			InputBaseModel params) {
		// With no context set, the connectivity check is skipped. When offline, the Handler gets
		// what=0 and a warning toast is shown, and nothing is queued.
		if (mBaseContext != null
				&& !NetworkUtils.checkNetworkConnection(mBaseContext)) {
			mHandler.sendEmptyMessage(0);
			TipsToast.showTips(
					mBaseContext,
					ToastStates.Warning,
					R.string.net_error);
		} else {
			ensurePool();
			ensureThreads();
			ConnectServerThread serverThread = new ConnectServerThread(
					mHandler, URLROOT + childUrl, params);
			serverThread.setName(threadName);
			// Set before execute so the worker already sees true when its result comes back.
			threads.put(threadName, true);
			pool.execute(serverThread);
		}
	}
	
	public void connectPayPost(Handler mHandler, String childUrl, String threadName, InputBaseModel params) {
		if (mBaseContext != null && !NetworkUtils.checkNetworkConnection(mBaseContext)) {
			mHandler.sendEmptyMessage(0);
			TipsToast.showTips(mBaseContext, ToastStates.Warning, R.string.net_error);
		} else {
			ensurePool();
			ensureThreads();
			// Same flow as connectPost, but the child path is appended to PAYMENT_ROOT.
			ConnectServerThread serverThread = new ConnectServerThread(mHandler, PAYMENT_ROOT + childUrl, params);
			serverThread.setName(threadName);
			threads.put(threadName, true);
			pool.execute(serverThread);
		}
	}

	public void connectGet(Handler mHandler, String Url, String threadName) {
		if (mBaseContext != null
				&& !NetworkUtils.checkNetworkConnection(mBaseContext)) {
			mHandler.sendEmptyMessage(0);
			TipsToast.showTips(
					mBaseContext,
					ToastStates.Warning,
					R.string.net_error);
		} else {
			ensurePool();
			ensureThreads();
			// Url is appended straight after Kuaidi100_URL, which already ends in '?', so callers
			// pass only the query part.
			ConnectServerThreadGet serverThread = new ConnectServerThreadGet(
					mHandler, Kuaidi100_URL + Url);
			serverThread.setName(threadName);
			threads.put(threadName, true);
			pool.execute(serverThread);
		}

	}

	public static void Print(String msg) {
		if (IS_LOG)
			System.out.println(msg);
	}

}
