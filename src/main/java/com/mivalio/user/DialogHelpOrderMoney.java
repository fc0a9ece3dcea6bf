/*
 * Shows the order-money help page as one shared dialog, loading its content from
 * ConnectServer.URL_Help into a WebView. show() creates the instance once, shows it and then sets
 * the title through onResume. That works because initView runs inside the first show(). The back
 * icon dismisses the dialog, and its onStop then calls onDestory. That clears the shared instance,
 * so the next show() builds a new dialog and loads the page again.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.Tools;

@SuppressLint("HandlerLeak")
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class DialogHelpOrderMoney extends Dialog implements View.OnClickListener {
	public static DialogHelpOrderMoney mInstance;

	private Context context;

	private ImageView title_back;
	private TextView title_name;
	private WebView webview;

	public DialogHelpOrderMoney(Context context) {
		super(context);
	}

	/**
	 * Only this constructor stores context, which onResume reads for the title; show() calls this
	 * one.
	 */
	public DialogHelpOrderMoney(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogHelpOrderMoney show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogHelpOrderMoney(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_help_order_money);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.RightToLeftAnim);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);

		webview.loadUrl(ConnectServer.URL_Help);
		webview.setWebViewClient(new webViewClient());

	}

	// keeps link navigation inside this WebView
	private class webViewClient extends WebViewClient {
		/**
		 * Returning true after loading the URL itself tells the WebView the link was handled. The
		 * new page then replaces the current one here instead of being passed to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public void onResume() {
		title_name.setText(context.getResources().getString(R.string.help_order_money));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			DialogHelpOrderMoney.this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
