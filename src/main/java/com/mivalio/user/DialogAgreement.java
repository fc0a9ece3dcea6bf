/*
 * Shows the user agreement in a full-screen dialog whose WebView loads
 * ConnectServer.URL_Agreement. Only one instance is kept, in the static mInstance: show() builds
 * it once, displays it and then calls onResume() to set the title. The title view only exists
 * after onCreate, which the first show() triggers, so onResume() must follow show(). onStop()
 * clears mInstance, so the next show() builds a new dialog.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.Tools;

/**
 * 协议
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogAgreement extends Dialog implements View.OnClickListener {
	/**
	 * Set by show() and cleared by onDestory(); while it is non-null, show() reuses the same
	 * dialog.
	 */
	public static DialogAgreement mInstance;
	private Context context;
	private WebView webview;
	/** 标题名字和返回图标 */
	private TextView title_name;
	private ImageView title_back;

	public DialogAgreement(Context context) {
		super(context);
	}

	/**
	 * show() uses this constructor because it stores the context that onResume() and onClick()
	 * read.
	 */
	public DialogAgreement(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogAgreement show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogAgreement(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_agreement);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		// JavaScript and file access are enabled above before the agreement page is loaded.
		webview.loadUrl(ConnectServer.URL_Agreement);
		// The client loads every link inside this WebView and returns true, so navigation stays in
		// the dialog.
		webview.setWebViewClient(new webViewClient());
	}

	public void onResume() {
		title_name.setText(context.getResources().getString(
				R.string.agreement_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.tv_how_use_coupons:
			DialogHelpOrderMoney.show(context);
			break;
		case R.id.tv_how_order_money:
			DialogHelpHowUseCoupons.show(context);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the static instance here means a stopped dialog is never reused by show().
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
