/*
 * A singleton popup that lays out a horizontal strip of workers, each with avatar, name, company
 * and rating. Tapping one opens DialogWorkInfo with the caller's Handler and closes this popup.
 * show() does nothing visible for a null list; otherwise it shows the dialog (onCreate builds the
 * views), stores the list and handler through setData, then calls onResume. onResume sizes the
 * grid into a single row inside a scroll view two or three columns wide. onStop tears down the
 * shared instance, so each later show() builds a new one.
 */
package com.mivalio.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.View.XCRoundImageView;
import com.mivalio.user.imgloader.ImageLoader;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;
import com.mivalio.user.utils.MyApplication;
import com.mivalio.user.utils.Tools;

import java.util.List;

public class DialogPopWorkers extends Dialog implements View.OnClickListener {
    /**
     * Shared instance; onDestory sets it back to null.
     */
    public static DialogPopWorkers mInstance;
    private final CacheData cacheData = CacheData.getInstance();
    private Context context;
    private GridView grid;
    private HorizontalScrollView ll_grid;
    private ImageView img_left, img_right;
    private MyAdapter adapter;
    /**
     * Set by setData; it must be non-null before onResume, which reads its size.
     */
    private List<WorkerSimpleModel> workers;
    private ImageLoader imageLoader;
    private int width;

    public DialogPopWorkers(Context context) {
        super(context);
    }

    /**
     * Caller's handler, passed on to DialogWorkInfo when a worker is tapped.
     */
    private Handler mHandler;

    public DialogPopWorkers(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * With a null list nothing is shown, but the instance is still created and returned. The order
     * show, setData, onResume is needed because onResume uses views from onCreate and the list
     * from setData.
     */
    public static DialogPopWorkers show(Context context, List<WorkerSimpleModel> workers, Handler dialogHandler) {
        if (mInstance == null) {
            mInstance = new DialogPopWorkers(context, R.style.MyDialog);
        }
        if (workers != null) {
            mInstance.show();
            mInstance.setData(workers, dialogHandler);
            mInstance.onResume();
        }
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pop_workers);
        setCanceledOnTouchOutside(true);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // The layout ends up wrapping its content in both directions, and a dim amount of 0 leaves
        // the screen behind undarkened.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = MyApplication.width == 0 ? width : MyApplication.width;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        // Loader used by the adapter rows to fetch avatars.
        imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initViews();
    }

    void initViews() {
        grid = (GridView) findViewById(R.id.grid);
        ll_grid = (HorizontalScrollView) findViewById(R.id.ll_grid);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail dialog is opened first, then this popup is dismissed, which lets
                // onStop clear the singleton.
                DialogWorkInfo.show(context, adapter.getItem(position), mHandler);
                dismiss();
            }
        });
    }

    protected void onResume() {
        // Example: at density 2 each column is 160 px. Five workers give an 800 px grid in one row
        // inside a 480 px (3-column) scroll view, with both arrows visible. Two workers give a 320
        // px view with the arrows hidden.
        int columnWidth = (int) (80 * MyApplication.density);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(columnWidth * workers.size(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fewer than 3 workers give a 2-column viewport; 3 or more give 3 columns.
        int visibleColumns = workers.size() < 3 ? 2 : 3;
        // The arrows appear only when there are at least 4 workers, more than the 3 visible
        // columns.
        img_left.setVisibility(workers.size() < 4 ? View.INVISIBLE : View.VISIBLE);
        img_right.setVisibility(workers.size() >= 4 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(columnWidth * visibleColumns,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_grid.setLayoutParams(scrollParams);
        grid.setLayoutParams(gridParams);
        grid.setColumnWidth(columnWidth);
        grid.setHorizontalSpacing(1);
        grid.setStretchMode(GridView.NO_STRETCH);
        // One column per worker keeps everyone in a single row.
        grid.setNumColumns(workers.size());
        // A fresh adapter is built on each resume, so it always wraps the current list.
        adapter = new MyAdapter(context, workers);
        grid.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setData(List<WorkerSimpleModel> workers, Handler dialogHandler) {
        this.workers = workers;
        mHandler = dialogHandler;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        onDestory();
    }

    /**
     * Static, so it can be reached from anywhere. The instance is dismissed and cancelled, then
     * forgotten.
     */
    public static void onDestory() {
        if (mInstance != null) {
            Tools.dimissDialog(mInstance);
            mInstance.cancel();
            mInstance = null;
        }
    }

    @SuppressLint("InflateParams")
    private class MyAdapter extends BaseAdapter {
        private final List<WorkerSimpleModel> workers;
        private final Context context;

        public MyAdapter(Context context, List<WorkerSimpleModel> workers) {
            super();
            this.context = context;
            this.workers = workers;
        }

        @Override
        public int getCount() {
            return workers == null ? 0 : workers.size();
        }

        @Override
        public WorkerSimpleModel getItem(int position) {
            return workers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_pop_worker_item, null);
                viewHolder.img_head = (XCRoundImageView) convertView.findViewById(R.id.img_head);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                viewHolder.rating = (MyRatingBar) convertView.findViewById(R.id.rating);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
            // The avatar URL is ConnectServer.URL_IMG plus smallIcon; the worker_deflut_icon
            // drawable is passed to the loader as well.
            imageLoader.loadImage(ConnectServer.URL_IMG + getItem(position).smallIcon, viewHolder.img_head, true,
                    context.getResources().getDrawable(R.drawable.worker_deflut_icon));
            viewHolder.name.setText(getItem(position).name);
            // The company name is looked up in the cached master data by the worker's comp code.
            viewHolder.tv_company.setText(cacheData.getMst_data().getCompanyInfo(getItem(position).comp).getCompName());
            // A null grade shows as 0 stars.
            viewHolder.rating
                    .setRating(getItem(position).grade == null ? 0f : getItem(position).grade.floatValue());
            return convertView;
        }

        class ViewHolder {
            XCRoundImageView img_head;
            TextView name;
            TextView tv_company;
            MyRatingBar rating;
        }

    }
}
