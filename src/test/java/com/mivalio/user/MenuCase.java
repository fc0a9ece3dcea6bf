package com.mivalio.user;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;


import org.robolectric.shadows.ShadowDialog;

import stubs.host.Device;

/** Helpers of the home menu's job tests. */
public abstract class MenuCase extends AppCase {

	/** Logs in and opens the home menu from the title bar. */
	protected DialogHomeMenu openMenu(String phone) {
		login(phone);
		tap(home.findViewById(R.id.title_menu));
		assertTrue("menu shows", showing(DialogHomeMenu.mInstance));
		return DialogHomeMenu.mInstance;
	}

	/** Android gives a window focus back when the one above it closes; Robolectric does not. */
	protected static void refocus(Dialog dialog) {
		dialog.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		Device.run(100);
	}

	protected static boolean showing(Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	/** The showing dialog of that class, or null. */
	protected static Dialog shown(Class<? extends Dialog> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.getClass() == type && dialog.isShowing())
				return dialog;
		return null;
	}

	/** Rows of an XListView (or any list with header/footer views) without them. */
	protected static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

}
