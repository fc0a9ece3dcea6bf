/*
 * Lets the user pick which service companies to include, then asks the server for the matching
 * workers. onResume copies the committed selection in CacheData, or every company id when there is
 * none, into a working copy that row taps edit. The finish button posts that copy with the user's
 * location. The reply handler stores the returned workers and companies, decides what becomes the
 * committed selection, and sends message 0 to the caller's handler. A single static instance is
 * shared and reused through show().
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.RefreshWorkerInfoInModel;
import com.mivalio.user.model.RefreshWorkerInfoOutModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务公司
 * 
 * @classname DialogSiftList
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogSiftList extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final CacheData cacheData = CacheData.getInstance();
	private RefreshWorkerInfoOutModel workerInfoListData;
	private final ConnectServer connectServer = ConnectServer.getInstance();
	/**
	 * Shared instance reused by show(); onDestory clears it so the next show builds a new dialog.
	 */
	public static DialogSiftList mInstance;
	private LoginManager loginManager;
	private DialogProgress loadDialog;
	private List<BigDecimal> companyData;
	private ImageView title_back;
	private TextView title_name, tv_finish;
	private  ListView listView;
	private final Context context;
	private final Handler mHandler;
	private MyAdapter adapter;
	private ImageLoader imageLoader;

	/**
	 * 刷新列表数据
	 */
	private final Handler HeartWorkersInfoHandler = new Handler() {
		// Handles the reply to the post made in onClick; the progress dialog is closed first,
		// whatever the outcome.
		public void handleMessage(Message msg) {
			Tools.dimissDialog(loadDialog);
			if (msg != null && msg.obj != null) {
				workerInfoListData = MapperUtil.JsonToT(context,
						msg.obj.toString(), RefreshWorkerInfoOutModel.class);
				if (Tools.isOK(context, workerInfoListData, true)) {
					cacheData.setWorkers_data(workerInfoListData.content.couriers);// 缓存工人列表
					cacheData.setCompanys_data(workerInfoListData.content.comps);
					// Commits the working copy unless it covers every returned company or is
					// empty, in which case the committed selection becomes null. For example, 5
					// companies returned with 5 ticked gives null, while 5 returned with 2 ticked
					// commits those 2. onResume expands a null selection back to all companies.
					if ((cacheData.getCompany_check_data_cache() != null && workerInfoListData.content.comps != null)
							&& (workerInfoListData.content.comps.size() == cacheData
									.getCompany_check_data_cache().size() || cacheData
									.getCompany_check_data_cache().size() <= 0)) {
						cacheData.setCompany_check_data(null);
					} else {
						cacheData
								.setCompany_check_data(cacheData
										.getCompany_check_data_cache());

					}
					// Tells the caller that the caches were refreshed; this is sent only when the
					// reply passes Tools.isOK.
					mHandler.sendEmptyMessage(0);
				}
				// Closes on any parsed reply, even one rejected above; only a null reply keeps the
				// dialog open for another try.
				dismiss();
			} else {
				TipsToast.showTips(context, ToastStates.Warning,R.string.net_error);
			}
		};
	};

	public DialogSiftList(Context context, int theme, Handler mHandler) {
		super(context, theme);
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sift_company_list);
		this.setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
		// Builds the working copy and adapter once the views exist; later shows of the same
		// instance repeat this through show().
		onResume();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		loginManager = LoginManager.getInstance(context);
		title_name.setText(context.getResources().getString(
				R.string.sift_company_list));
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		tv_finish.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	public static DialogSiftList show(Context context, Handler mHandler) {
		if (mInstance == null) {
			mInstance = new DialogSiftList(context, R.style.FullScreenDialog, mHandler);
			mInstance.show();
		} else {
			mInstance.show();
			// onCreate runs only on a dialog's first show, so a reused instance reloads its list
			// here.
			mInstance.onResume();
		}
		return mInstance;
	}

	/**
	 * The working copy is a new list in both branches, so taps edit it without touching the
	 * committed selection until the server replies.
	 */
	private void onResume() {
		companyData = cacheData.getCompanys_data();
		if (cacheData.getCompany_check_data() == null
				|| cacheData.getCompany_check_data().size() <= 0) {
			List<BigDecimal> allCompanies = new ArrayList<BigDecimal>();
			for (BigDecimal companyId : companyData) {
				allCompanies.add(companyId);
			}
			cacheData.setCompany_check_data_cache(allCompanies);
		} else {
			cacheData.setCompany_check_data_cache(new ArrayList<BigDecimal>(cacheData
					.getCompany_check_data()));
		}
		adapter = new MyAdapter(context, companyData);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			loadDialog = DialogProgress.show(context, DialogProgress.SUBMIT);
			// The tag is the same one onStop passes to refuseHandleData.
			connectServer.connectPost(
					HeartWorkersInfoHandler,
					"/rcri",
					"HeartWorkersInfoHandler",
					new RefreshWorkerInfoInModel(loginManager.getMstVerson(), loginManager.getX(), loginManager.getY(), null, cacheData
							.getCompany_check_data_cache()));
			break;
		case R.id.title_back:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the tapped company id to the cache and redraws, so getView recolours each box from
		// isCheckCompany.
		cacheData.setCompany_check_ID(adapter.getItem(position));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		// Stopping the dialog also discards the static instance, so the next show starts with a
		// fresh dialog and fresh views.
		connectServer.refuseHandleData("HeartWorkersInfoHandler");
		super.onStop();
		onDestory();
	}

	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}

	@SuppressLint("InflateParams")
	private class MyAdapter extends BaseAdapter {
		Context context;
		private final List<BigDecimal> mdata;

		public MyAdapter(Context context, List<BigDecimal> data) {
			this.context = context;
			this.mdata = data;
		}

		@Override
		public int getCount() {
			return mdata != null ? mdata.size() : 0;
		}

		@Override
		public BigDecimal getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_sift_company_list_item_cell, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_check = (TextView) convertView
						.findViewById(R.id.tv_check);
				holder.tv_icon = (ImageView) convertView
						.findViewById(R.id.tv_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows hold only company ids; each bind looks up the name and icon path for that id in
			// the master data.
			holder.tv_name.setText(cacheData.getMst_data()
					.getCompanyInfo(getItem(position)).getCompName());
			imageLoader.loadImage(ConnectServer.URL_IMG+ cacheData.getMst_data().getCompanyInfo(getItem(position)).getPath(), holder.tv_icon,true);
			holder.tv_check.setBackgroundResource(cacheData
					.isCheckCompany(getItem(position)) ? R.drawable.check_box_press : R.drawable.check_box_normal);
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_check;
			ImageView tv_icon;
		}
	}
}
