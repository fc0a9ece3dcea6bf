/*
 * Shows a full-screen guide of four image pages in a ViewPager, as one shared dialog. show()
 * creates the dialog on first use and reuses it after that. Android runs onCreate during the first
 * show(), and there initView inflates one item view per drawable and hands the list to
 * GuidePageAdapter. Tapping the image on the last page dismisses the dialog, and the back key does
 * nothing, so that tap is the only way out. Dismissal clears the page list, and onStop calls
 * onDestory, which drops the shared instance so the next show() builds a fresh dialog.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mivalio.user.adapter.GuidePageAdapter;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.Tools;

import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "InflateParams" })
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class DialogGuidePage extends Dialog implements View.OnClickListener {
	
	// Shared instance that show() reuses; onDestory sets it back to null once the dialog stops.
	public static DialogGuidePage mInstance;

	private final Context context;
	private LoginManager loginManage;
	private ViewPager mViewPager;
	private GuidePageAdapter guideadapter;
	private ArrayList<View> mAdViews;
	// Pages appear in this order. initView picks the closing page by the index imgs.length - 1, so
	// appending a drawable moves the closing tap to the new last page.
	private final int[] imgs = new int[] { R.drawable.pager_1, R.drawable.pager_2, R.drawable.pager_3,R.drawable.pager_4 };
	
	public DialogGuidePage(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static DialogGuidePage show(Context context) {
		if (mInstance == null) {
			mInstance = new DialogGuidePage(context, R.style.FullScreenDialog);
			mInstance.show();
		} else {
			mInstance.show();
		}
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide_page);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.GuidePageAnim);
		initView();
	}
	
	private void initView() {
		loginManage = LoginManager.getInstance(context);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setVisibility(View.VISIBLE);
		mAdViews = new ArrayList<View>();
		View view;
		for (int index = 0; index < imgs.length; index++) {
			view = getLayoutInflater().inflate(R.layout.guide_page_item, null);
			((ImageView) view.findViewById(R.id.img)).setImageDrawable(context.getResources().getDrawable(imgs[index]));
			// only the last page closes the guide when tapped
			if(index == imgs.length - 1){
				view.findViewById(R.id.img).setOnClickListener(this);
			}
			mAdViews.add(view);
		}
		guideadapter = new GuidePageAdapter(mAdViews);
		mViewPager.setAdapter(guideadapter);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mAdViews != null) {
					mAdViews.clear();
					mAdViews = null;
				}
			}
		});
	}
	
	// Left empty so the back key cannot close the guide before the last page is reached.
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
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
