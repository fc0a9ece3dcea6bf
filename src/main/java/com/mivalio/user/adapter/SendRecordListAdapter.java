/*
 * Binds a list of send records to rows whose labels and buttons depend on each record's stat,
 * ustat and flg codes. A stat of 01 shows an active order with dial and close buttons, plus a pay
 * button when ustat is 03 or 05. Any other stat shows a finished row with a rating button. The
 * buttons open the dialer or the close, rating and pay dialogs for the clicked record. setFlg
 * marks a record as rated, so its row rebinds with the rating button disabled. Company names, and
 * state texts for stats other than 02, come from cached master data.
 */
package com.mivalio.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivalio.user.DialogCloseSend;
import com.mivalio.user.DialogPay;
import com.mivalio.user.DialogRating;
import com.mivalio.user.R;
import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.RatingShowInModel;
import com.mivalio.user.model.SendSimpleModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.MapperUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SendRecordListAdapter extends BaseAdapter {
	private final CacheData cacheData=CacheData.getInstance();
	 private final Context context;
	 /**
	  * Null after delete or before any data is given; getCount treats null as zero rows, and
	  * addDate creates a new list in that case.
	  */
	 private List<SendSimpleModel> data;
	 private final ImageLoader imageLoader;
	  public SendRecordListAdapter(Context context, List<SendSimpleModel> data) {
	    this.data = data;
	    this.context = context;
	    imageLoader = ImageLoader.getInstance(1, ImageLoader.Type.LIFO);
	  }
	  public List<SendSimpleModel> getData(){
		  return data;
	  }

	  /**
	   * Drops the list, so getCount reports zero, and tells the list view.
	   */
	  public void delete(){
		  data=null;
		  notifyDataSetChanged();
	  }
	  @Override public int getCount() {
	    return data == null ? 0 : data.size();
	  }
	  /**
	   * Appends in place to the held list, so a list passed to the constructor is the same object
	   * that grows.
	   */
	  public void addDate(List<SendSimpleModel> adddata){
	   	 if(data==null){
	    		data=new ArrayList<SendSimpleModel>();
	    	}
	     data.addAll(adddata);
		 notifyDataSetChanged();

	   }
	  /**
	   * Walks the records in order, sets flg to 1 on each one whose ordNo equals item.ordNo,
	   * copies all of them into a new list and swaps it in. item.ordNo must be non-null. A null or
	   * empty list is left as is, and no refresh happens. With flg no longer 0, the matching rows
	   * show the disabled, already-rated text.
	   */
	  public void setFlg(RatingShowInModel item){
		  if(data!=null&&data.size()>0){
			  List<SendSimpleModel> d=new ArrayList<SendSimpleModel>();
			  for (SendSimpleModel sendSimpleModel : data) {
				  if(item.ordNo.equals(sendSimpleModel.ordNo)){
					  sendSimpleModel.flg="1";
				  }
				  d.add(sendSimpleModel);
			}
			  data=d;
				 notifyDataSetChanged();
		  }
	  }
	  @Override public SendSimpleModel getItem(int position) {
		  // Requires a non-null list and a position inside it.
		  return  data.get(position);
	  }

	  @Override public long getItemId(int position) {
	    return position;
	  }

	  @Override public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
	    if (convertView == null) {
	      holder = new ViewHolder();
	      convertView = LayoutInflater.from(context).inflate(R.layout.list_item_send_record, null);
	      holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
	      holder.tv_send_rating = (TextView) convertView.findViewById(R.id.tv_send_rating);
	      holder.tv_call_phone = (TextView) convertView.findViewById(R.id.tv_call_phone);
	      holder.tv_send_close = (TextView) convertView.findViewById(R.id.tv_send_close);
	      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	      holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
	      holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
	      holder.tv_finish= (TextView) convertView.findViewById(R.id.tv_finish);
	      holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
	      holder.rating = (MyRatingBar) convertView.findViewById(R.id.rating);
	      holder.img_head = (XCRoundImageView) convertView.findViewById(R.id.img_head);
	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	    // Both branches set the visibility of all five action views, because a recycled row keeps
	    // whatever the previous record left. For example, stat 01 with ustat 05 shows the wait_pay
	    // state and the pay button, while ustat 02 shows worker_sending and hides pay.
	    if("01".equals(getItem(position).stat)){
	    	holder.tv_state.setText(context.getResources().getString("03".equals(getItem(position).ustat)||"05".equals(getItem(position).ustat)?R.string.wait_pay:R.string.worker_sending));
	    	holder.tv_state.setTextColor(context.getResources().getColor(R.color.orange));

	    	 holder.tv_call_phone.setVisibility(View.VISIBLE);
	    	 holder.tv_send_close.setVisibility(View.VISIBLE);
	    	 holder.tv_send_rating.setVisibility(View.GONE);
	    	 holder.tv_finish.setVisibility(View.GONE);
	    	 holder.tv_pay.setVisibility("03".equals(getItem(position).ustat)||"05".equals(getItem(position).ustat)?View.VISIBLE:View.GONE);
	    }else{
	    	 holder.tv_call_phone.setVisibility(View.GONE);
	    	 holder.tv_send_close.setVisibility(View.GONE);
	    	 holder.tv_finish.setVisibility(View.VISIBLE);
	    	 holder.tv_send_rating.setVisibility(View.VISIBLE);
	    	 holder.tv_pay.setVisibility(View.GONE);
	    	 // Rating is enabled only when flg is exactly 0; a null or 1 flag gives gray, disabled
	    	 // send_rating_ok text.
	    	 holder.tv_send_rating.setEnabled("0".equals(getItem(position).flg));
	    	 holder.tv_send_rating.setTextColor( context.getResources().getColor("0".equals(getItem(position).flg)?R.color.two_level:R.color.gray));
	    	 holder.tv_send_rating.setText(context.getResources().getString("0".equals(getItem(position).flg)?R.string.send_rating:R.string.send_rating_ok));
	    	 // Stat 02 shows the price with a yen sign in blue and the send_yes finish label; any
	    	 // other stat takes its state text from master data and is drawn gray with send_no.
	    	 if("02".equals(getItem(position).stat)){
				 holder.tv_state.setText("￥"+getItem(position).pri);
		    	 holder.tv_state.setTextColor(context.getResources().getColor(R.color.blue));
		    	 holder.tv_finish.setBackgroundColor(context.getResources().getColor(R.color.blue));
		    	 holder.tv_finish.setText(context.getResources().getString(R.string.send_yes));
	    	 }else{
				 holder.tv_state.setText(cacheData.getMst_data().getSendState(getItem(position).stat));
		    	 holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray));
		    	 holder.tv_finish.setBackgroundColor(context.getResources().getColor(R.color.gray));
		    	 holder.tv_finish.setText(context.getResources().getString(R.string.send_no));
	    	 }

	    }
	    holder.tv_name.setText(getItem(position).name);
	    holder.tv_company_name.setText(cacheData.getMst_data().getCompanyInfo(getItem(position).comp).getCompName());
	    holder.tv_code.setText("订单:"+getItem(position).ordNo.toString());
	    holder.rating.setRating(getItem(position).grade==null?0:getItem(position).grade.floatValue());
	      imageLoader.loadImage(ConnectServer.URL_IMG+getItem(position).smallIcon, holder.img_head, true,context.getResources().getDrawable(R.drawable.worker_list_default_icon));
	      // Listeners are set anew on every bind, so a recycled row acts on its current position;
	      // each one reads the record from the list at click time.
	      holder.tv_call_phone.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getItem(position).tel));
					context.startActivity(dialIntent);
				}
		       });
	      holder.tv_send_close.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DialogCloseSend.show(context, getItem(position).crId, getItem(position).ordNo);
				}
		       });
	      holder.tv_send_rating.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The rating dialog gets a RatingShowInModel built by passing the record's
					// toString text to MapperUtil.JsonToT.
					DialogRating.show(context,MapperUtil.JsonToT(null, getItem(position).toString(),RatingShowInModel.class));
				}
		       });
	      holder.tv_pay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DialogPay.show(context, getItem(position).crId, getItem(position).ordNo,getItem(position).pri,false);
				}
		       });
	    return convertView;
	  }
	  
	  class ViewHolder {
	     TextView tv_state,tv_send_rating,tv_name,tv_company_name,tv_code,tv_call_phone,tv_send_close,tv_finish,tv_pay;
	     XCRoundImageView img_head;
	     MyRatingBar rating;
	  }
	}
