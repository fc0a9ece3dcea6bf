/*
 * Part of the stand-in for the Android device (Robolectric host): what a person would see. It
 * draws the activity's window and the dialogs shown over it into one picture, and tells what
 * the home screen shows.
 */
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.mivalio.user.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowDialog;

public final class Screen {
	private Screen() {
	}

	/** The activity's window with every dialog still showing over it, as a PNG under target/. */
	public static File picture(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing())
				continue;
			View decor = dialog.getWindow().getDecorView();
			int gravity = dialog.getWindow().getAttributes().gravity;
			int left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : (w - decor.getWidth()) / 2;
			int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - decor.getHeight()
					: (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (h - decor.getHeight()) / 2;
			if ((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
				canvas.drawARGB((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0);
			canvas.save();
			canvas.translate(left, top);
			decor.draw(canvas);
			canvas.restore();
		}
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The info window's text, the couriers on the map and in the list, and the price banner. */
	public static String describe(Activity activity) {
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		ListView list = (ListView) activity.findViewById(R.id.list);
		int rows = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount()
				: list.getAdapter().getCount();
		StringBuilder text = new StringBuilder();
		text.append("info window: ").append(infoWindowText(activity).isEmpty() ? "(none)" : infoWindowText(activity)).append('\n');
		text.append("couriers on the map: ").append(map.getMap().getMarkers().size()).append('\n');
		text.append("couriers in the list: ").append(rows).append('\n');
		text.append("banner: ").append(((TextView) activity.findViewById(R.id.tv_AD)).getText()).append('\n');
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				text.append("dialog showing: ").append(dialog.getClass().getSimpleName()).append('\n');
		return text.toString();
	}

	/** The text of the map's info window, or "" when none shows. */
	public static String infoWindowText(Activity activity) {
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		if (map.getMap().getInfoWindow() == null)
			return "";
		View view = map.getMap().getInfoWindow().getView();
		TextView info = view == null ? null : (TextView) view.findViewById(R.id.tv_info);
		return info == null ? "" : info.getText().toString();
	}
}
