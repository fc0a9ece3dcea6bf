/*
 * Binds a list of worker summaries to home-list rows, showing each worker's name, company,
 * distance, rating and head image. The list is held by reference. delete and addDate change it in
 * place, and setDate replaces it. Each change calls notifyDataSetChanged, so the list view rebinds
 * through getCount, getItem and getView. Company names are looked up in cached master data by each
 * worker's comp code.
 */
package com.mivalio.user.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.user.R;
import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * InflateParams is suppressed because getView inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeListAdapter extends BaseAdapter {
	private final CacheData cacheData=CacheData.getInstance();
	 private final Context context;
	 private List<WorkerSimpleModel> data;
	 private final ImageLoader imageLoader;
	  public HomeListAdapter(Context context, List<WorkerSimpleModel> data) {
	    this.data = data;
	    this.context = context;
	    imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	  }
	  public List<WorkerSimpleModel> getData(){
		  return data;
	  }

	  /**
	   * Removes the row at position in place; position must lie within the current list, and a
	   * null list leaves nothing to remove or refresh.
	   */
	  public void delete(final int position){
		  if(data!=null){
			  data.remove(position);
			  notifyDataSetChanged();
		  }
	  }
	  @Override public int getCount() {
	    return data == null ? 0 : data.size();
	  }
	  /**
	   * Starts an empty list when none is held, then appends the new items to the held list and
	   * refreshes the view.
	   */
	  public void addDate(List<WorkerSimpleModel> adddata){
	   	 if(data==null){
	    		data=new ArrayList<WorkerSimpleModel>();
	    	}
	     data.addAll(adddata);
		 notifyDataSetChanged();

	   }
	  public void setDate(List<WorkerSimpleModel> data){
	   	 this.data=data;
		 notifyDataSetChanged();

	   }
	  @Override public WorkerSimpleModel getItem(int position) {
		  // Positions at or past the end give null rather than an exception.
		  return  position>=data.size() ? null : data.get(position);
	  }

	  @Override public long getItemId(int position) {
	    return position;
	  }

	  @Override public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
	    // Only freshly inflated rows look up their child views; recycled rows reuse the holder
	    // stored in their tag.
	    if (convertView == null) {
	      holder = new ViewHolder();
	      convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home, null);
	      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	      holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
	      holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
	      holder.rating = (MyRatingBar) convertView.findViewById(R.id.rating);
	      holder.img_head = (XCRoundImageView) convertView.findViewById(R.id.img_head);
	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	    holder.tv_name.setText(getItem(position).name);
	    holder.tv_company_name.setText("公司："+cacheData.getMst_data().getCompanyInfo(getItem(position).comp).getCompName());
	    // A null distance or one under 100 shows the fixed under-100 text between the prefix and
	    // the metre suffix. For example, 40 shows that text, while 250 shows 250.
	    holder.tv_distance.setText("距离您"+(getItem(position).distance==null?"小于100":(getItem(position).distance.compareTo(new BigDecimal(100))<0?"小于100":getItem(position).distance))+"米");
	    // A missing grade is shown as a zero rating.
	    holder.rating.setRating(getItem(position).grade==null?0:getItem(position).grade.floatValue());
	      imageLoader.loadImage(ConnectServer.URL_IMG+getItem(position).smallIcon, holder.img_head, true,context.getResources().getDrawable(R.drawable.worker_list_default_icon));
	    return convertView;
	  }

	  class ViewHolder {
	     TextView tv_name,tv_company_name,tv_distance;
	     XCRoundImageView img_head;
	     MyRatingBar rating;
	  }
	}
