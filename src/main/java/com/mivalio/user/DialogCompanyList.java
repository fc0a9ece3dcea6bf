/*
 * Lets the user pick a company from a full-screen list and hands the choice back through a
 * caller's Handler. show() creates or reuses the single instance, stores the Handler and calls
 * onResume(), which opens a progress dialog and posts a request tagged "companyHandler".
 * companyHandler parses the reply and, when Tools.isOK accepts it, sorts the cached company list
 * by code and binds it to MyAdapter. MyAdapter draws a letter header at each letter's first row
 * and answers section lookups from indexMap. A row click posts the chosen MstExpCompCo to the
 * caller and closes the dialog, and onStop() stops reply handling and clears the singleton.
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

import com.mivalio.user.View.Indexer;
import com.mivalio.user.View.SectionBar;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.InputBaseModel;
import com.mivalio.user.model.OutputBaseModel;
import com.mivalio.user.mst.model.MstExpCompCo;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.TipsToast;
import com.mivalio.user.utils.ToastStates;
import com.mivalio.user.utils.Tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DialogCompanyList extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Shared instance: show() creates it only when null, and onDestory() nulls it again.
	 */
	public static DialogCompanyList mInstance;
	private ImageView title_back;
	private TextView title_name;
	private final CacheData cacheData = CacheData.getInstance();
	private final ConnectServer connectServer = ConnectServer.getInstance();
	private SectionBar index;

	private ImageLoader imageLoader;
	private MyAdapter adapter;
	private TextView tv_show;
	private ListView listView;
	private List<MstExpCompCo> CompData;
	private LoginManager loginManager;
	/**
	 * Gate for late replies: onResume() sets it true and onStop() sets it false, after which
	 * companyHandler only dismisses the progress dialog.
	 */
	private boolean isAllowHandleData = true;
	private final Context context;
	private Handler mHandle;

	/**
	 * Receives the raw reply text in msg.obj; every branch dismisses DialogProgress.mInstance, the
	 * progress dialog that onResume() opened.
	 */
	private final Handler companyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isAllowHandleData) {
				// A missing message or reply body counts as a network failure: a warning toast is
				// shown and the list is left alone.
				if (null != msg && null != msg.obj) {
					OutputBaseModel outModel = MapperUtil.JsonToT(context,
							msg.obj.toString(), OutputBaseModel.class);
					// If Tools.isOK rejects the parsed model, the adapter stays as it was and only
					// the progress dialog closes.
					if (Tools.isOK(context, outModel, true)) {
						// The list is read from cacheData, not from outModel. Sorting by company
						// code, ignoring case, puts codes with the same leading letter next to each
						// other, which the section headers and indexMap rely on. A missing code
						// sorts as an empty one.
						CompData= cacheData.getMst_data().expComp;
						Collections.sort(CompData, new Comparator<MstExpCompCo>() {
							@Override
							public int compare(MstExpCompCo lhs, MstExpCompCo rhs) {
								return StringUtils.defaultString(lhs.getCompCd()).compareToIgnoreCase(
										StringUtils.defaultString(rhs.getCompCd()));
							}
						});
						// A new adapter is built for each accepted reply, so its indexMap is
						// computed from the list just sorted.
						adapter = new MyAdapter(context, CompData);
						listView.setAdapter(adapter);
						index.setListView(listView);
					}
					Tools.dimissDialog(DialogProgress.mInstance);
				} else {
					Tools.dimissDialog(DialogProgress.mInstance);
					TipsToast.showTips(context, ToastStates.Warning, R.string.net_error);
				}
			} else {
				Tools.dimissDialog(DialogProgress.mInstance);
			}
		}
	};
	/**
	 * The first mInstance.show() runs onCreate(), whose initView() sets loginManager and listView;
	 * onResume() uses loginManager, so it must come after show(). A reused instance keeps the
	 * context from its creation, and only the Handler is replaced.
	 */
	public static DialogCompanyList show(Context context,Handler mHandle) {
		if (mInstance == null) {
			mInstance = new DialogCompanyList(context, R.style.FullScreenDialog);
		}
		mInstance.show();
		mInstance.setHandler(mHandle);
		mInstance.onResume();
		return mInstance;
	}
	
	public DialogCompanyList(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_company_list);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		imageLoader= ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		initView();
	}
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back=(ImageView)findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		title_name.setText(context.getResources().getString(R.string.Kuaidi_company));
		index = (SectionBar) findViewById(R.id.index);
		loginManager = LoginManager.getInstance(context);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		tv_show=(TextView)findViewById(R.id.tv_info);
		tv_show.setVisibility(View.INVISIBLE);
		index.setIndexView(tv_show);
	}
	/**
	 * Reopens the gate so the coming reply is handled, shows the loading progress, then posts the
	 * master version from loginManager; "companyHandler" is the tag onStop() passes to
	 * refuseHandleData.
	 */
	public void onResume() {
		isAllowHandleData=true;
		DialogProgress.show(context, DialogProgress.LOADING);
		connectServer.connectPost(companyHandler, "/rfcrm", "companyHandler",
				new InputBaseModel(loginManager.getMstVerson(), null, null,null));
	}
	public void setHandler(Handler mHandle){
		this.mHandle=mHandle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	private class MyAdapter extends BaseAdapter implements Indexer {
		private final List<MstExpCompCo> data;
		Context context;
		private final HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

		public MyAdapter(Context mcontext, List<MstExpCompCo> compList) {
			context = mcontext;
			data = compList;
			for (int i = 0; i < compList.size(); i++) {
				MstExpCompCo comp = compList.get(i);
				final String compCd = comp.getCompCd();
				// Rows with a null or empty code get no section entry but still count toward later
				// positions.
				if (null == compCd || "".equals(compCd))
					continue;
				final String section = compCd.toUpperCase().substring(0, 1);
				if (!indexMap.containsKey(section)) {
					indexMap.put(section, i);
				}
			}
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public MstExpCompCo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; onItemClick() works from position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_company_list_item_cell, null);
				holder.tv_index = (TextView) convertView
						.findViewById(R.id.tv_index);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.img_icon=(ImageView)convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MstExpCompCo comp = getItem(position);
			// A null code becomes an empty label here, so it takes the GONE branch below instead
			// of throwing.
			String idLabel = StringUtils.defaultString(comp.getCompCd());

			// Rows are recycled, so tv_index visibility is set on every branch. The header shows
			// only on row 0 or when the first character differs from the previous row; a row
			// whose code is empty or missing has none.
			char idFirstChar = idLabel.length() > 0 ? idLabel.toUpperCase().charAt(0) : ' ';
			if (idLabel.length() == 0) {
				holder.tv_index.setVisibility(View.GONE);
			} else if (position == 0) {
				setIndex(holder.tv_index, String.valueOf(idFirstChar));
			} else {
				// Example: previous code "Axx" and current "bcd" give 'A' and 'B', which differ,
				// so this row shows header "B"; an empty previous code gives ' ', so the next
				// coded row shows its letter.
				String preLabel = StringUtils.defaultString(getItem(position - 1)
						.getCompCd());
				char preFirstChar = preLabel.length() > 0 ? preLabel.toUpperCase().charAt(0) : ' ';
				if (idFirstChar != preFirstChar) {
					setIndex(holder.tv_index, String.valueOf(idFirstChar));
				} else {
					holder.tv_index.setVisibility(View.GONE);
				}
			}
			holder.tv_name.setText(comp.getCompName());
			// The icon URL is ConnectServer.URL_IMG followed by the item's path, requested each
			// time a row is bound.
			imageLoader.loadImage(ConnectServer.URL_IMG+getItem(position).getPath(), holder.img_icon,true);
			return convertView;
		}

		private void setIndex(TextView section, String str) {
			section.setVisibility(View.VISIBLE);
			section.setText(str);
		}

		class ViewHolder {
			TextView tv_index;
			TextView tv_name;
			ImageView img_icon;
		}

		@Override
		public int getStartPositionOfSection(String section) {
			return indexMap.containsKey(section) ? indexMap.get(section) : -1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The message is obtained from the caller's Handler, so it is delivered there; position
		// indexes CompData, the same list the adapter shows.
		Message message=mHandle.obtainMessage();
		message.obj=CompData.get(position);
		mHandle.sendMessage(message);
		Tools.dimissDialog(this);
	}
	
	/**
	 * The gate is closed and the tag refused before the dialog goes, so a later reply cannot
	 * rebuild the list; onDestory() then drops the singleton.
	 */
	@Override
	protected void onStop() {
		isAllowHandleData = false;
		connectServer.refuseHandleData("companyHandler");
		super.onStop();
		onDestory();
	}

	/**
	 * Static so callers can close the shared dialog without a reference; does nothing when no
	 * instance exists.
	 */
	public static void onDestory() {
		if (null != mInstance) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
