/*
 * Lets the user pick a server address from a list, add new ones and switch the connection to the
 * chosen one. show() reuses one shared instance and calls onResume, which loads the list saved in
 * LoginManager as JSON or, when nothing parses, builds a two-entry default with the first entry
 * checked. MyAdapter holds the list, draws each row with a checked or unchecked circle, marks only
 * the tapped row as checked and saves the list when an address is added. OK passes the checked
 * entry to ConnectServer.ChoiceIP, logs the user out and dismisses; onStop clears the shared
 * instance.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.user.model.A_IP_Item_Model;
import com.mivalio.user.model.A_IP_Model;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.LoginManager;
import com.mivalio.user.utils.MapperUtil;
import com.mivalio.user.utils.Tools;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Dialog_A_TEST_IP extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set only by the two-argument constructor, which is the one show() uses.
	 */
	private Context context;
	private LoginManager loginManager;
	public static Dialog_A_TEST_IP mInstance;

	private ImageView title_back;// 标题左按钮
	private TextView title_name;// 标题
	private EditText et_ip;
	
	private ListView list;
	private MyAdapter adapter;
	/**
	 * Rebuilt on every onResume from the saved list or from the defaults.
	 */
	public A_IP_Model data;

	public Dialog_A_TEST_IP(Context context) {
		super(context);
	}

	public Dialog_A_TEST_IP(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Each call shows the dialog and reloads the list, so changes made since the last time it was
	 * open appear.
	 */
	public static Dialog_A_TEST_IP show(Context context) {
		if (mInstance == null)
			mInstance = new Dialog_A_TEST_IP(context,
					R.style.FullScreenDialog);
		mInstance.show();
		mInstance.onResume();
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_a_test_ip);
		setCanceledOnTouchOutside(false);
		getWindow().setWindowAnimations(R.style.BottomToTopAnim);
		// Fetched in onCreate because onResume, which runs right after show(), reads the saved
		// list through it.
		loginManager = LoginManager.getInstance(context);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		findViewById(R.id.tv_OK).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		et_ip = (EditText) findViewById(R.id.et_ip);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
	}

	public void onResume() {
		title_name.setText("切换IP");
		data = MapperUtil.JsonToT(context, loginManager.getIPs(),
				A_IP_Model.class);

		// With no saved list, two entries are built, with the first one checked; they are saved
		// only once an address is added.
		if (data == null) {
			data = new A_IP_Model();
			data.IPs = new ArrayList<>();
			A_IP_Item_Model testItem = new A_IP_Item_Model();
			testItem.IP = "http://192.168.8.199:8080";
			testItem.isCheck = true;
			data.IPs.add(testItem);
			A_IP_Item_Model productionItem = new A_IP_Item_Model();
			productionItem.IP = "外网正式环境";
			productionItem.isCheck = false;
			data.IPs.add(productionItem);
		}
		// The adapter starts empty; setDate then gives it the list and refreshes the rows.
		adapter = new MyAdapter(null);
		list.setAdapter(adapter);
		adapter.setDate(data);
	}

	/**
	 * Caches a row's two child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_checkBox;
		TextView tv_context;
	}

	@SuppressLint("InflateParams")
	public class MyAdapter extends BaseAdapter {

		private A_IP_Model data;

		public MyAdapter(A_IP_Model data) {
			this.data = data;
		}

		public A_IP_Model getData() {
			return data;
		}

		public void delete() {
			data = null;
		}

		@Override
		public int getCount() {
			// A null model or list counts as zero rows.
			return data != null && data.IPs != null ? data.IPs.size() : 0;
		}

		public void setDate(A_IP_Model adddata) {
			// A null argument is ignored and leaves the current list in place.
			if (adddata != null) {
				data = adddata;
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Appends an unchecked entry, then saves the whole list through data.toString(), which
		 * onResume later parses as JSON.
		 */
		public void addDate(String ip) {
			if (ip != null) {
				A_IP_Item_Model item = new A_IP_Item_Model();
					item.IP = ip;
					item.isCheck = false;
					data.IPs.add(item);
			}
			loginManager.setIPs(data.toString());
			notifyDataSetChanged();
		}

		/**
		 * Returns the first checked entry, or null if none is checked.
		 */
		public A_IP_Item_Model getCheckItem() {
			for (A_IP_Item_Model item : data.IPs) {
				if (item.isCheck)
					return item;
			}
			return null;
		}
		
		/**
		 * Marks only the given position; tapping position 1 of two entries leaves them false and
		 * true. The change is not saved.
		 */
		public void Check(int position) {
			for (int i = 0; i < data.IPs.size(); i++) {
				data.IPs.get(i).isCheck = i == position;
			}
			notifyDataSetChanged();
		}

		@Override
		public A_IP_Item_Model getItem(int position) {
			return data.IPs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; otherwise the holder comes
			// from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_a_ip_list_item, null);
				holder.tv_checkBox = (TextView) convertView
						.findViewById(R.id.tv_checkBox);
				holder.tv_context = (TextView) convertView
						.findViewById(R.id.tv_context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_context.setText(getItem(position).IP);
			holder.tv_checkBox.setBackgroundResource(getItem(position).isCheck?R.drawable.check_box_press_circle:R.drawable.check_box_nomarl_circle);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.Check(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			dismiss();
			break;
		case R.id.tv_OK:
			// ChoiceIP gets false only when the checked entry is the second default's label; any
			// other entry gets true with its address.
			A_IP_Item_Model item = adapter.getCheckItem();
			ConnectServer.ChoiceIP(!StringUtils.equals("外网正式环境",
					item.IP), item.IP);
			// The user is logged out after switching, so the new server needs a fresh login.
			loginManager.setLogin(false);
			dismiss();
			break;
		case R.id.tv_add:
			// The trimmed text is never null, so every tap appends an entry.
			adapter.addDate(et_ip.getText().toString().trim());
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Destroying the shared instance makes the next show() build a new dialog and run onCreate
		// again.
		onDestory();
	}

	/** 关闭Dialog,并销毁Dialog实例 **/
	public static void onDestory() {
		if (mInstance != null) {
			Tools.dimissDialog(mInstance);
			mInstance = null;
		}
	}
}
