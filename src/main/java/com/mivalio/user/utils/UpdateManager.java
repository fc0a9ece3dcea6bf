/*
 * Takes an app update from prompt to install. Update and MustUpdate show a DialogCustomAlert; when
 * it comes back null, retryLater queues a single retry on the main thread. Accepting calls
 * download, which shows DialogProgressBar and runs fetch on a worker thread that posts percentages
 * to the main thread, then handles the result there. A complete file goes to install, which copies
 * it into a PackageInstaller session and commits it with a broadcast PendingIntent caught by
 * registerStatusReceiver. The static mDownloading flag blocks new prompts and downloads while one
 * runs, and mCancelled lets the progress dialog stop the loop in fetch.
 */
package com.mivalio.user.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.mivalio.user.DialogCustomAlert;
import com.mivalio.user.DialogProgressBar;
import com.mivalio.user.MainActivity;
import com.mivalio.user.R;
import com.mivalio.user.net.ConnectServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**********************************************
 * 
 * @category 版本更新: prompt, download (DialogProgressBar), install (PackageInstaller session)
 *************************************************/
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String APK_NAME = "update.apk";
	private static final String ACTION_INSTALL_STATUS = "com.mivalio.user.action.UPDATE_INSTALL_STATUS";
	private static final int TIMEOUT = 20 * 1000;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * True from the start of download until its result is handled, so Update and MustUpdate show
	 * nothing meanwhile.
	 */
	private static volatile boolean mDownloading = false;
	/**
	 * Written by the progress dialog's click on the main thread and read by fetch's loop on the
	 * worker thread, hence volatile.
	 */
	private static volatile boolean mCancelled = false;
	/**
	 * Keeps at most one retry queued at a time.
	 */
	private static boolean mRetryPosted = false;

	/**
	 * 可选更新: "以后再说" (or cancelling the dialog) sets MainActivity.isUpdate=false, "立即更新"
	 * downloads and installs.
	 */
	public static void Update(final Context context, final String url, final String log) {
		// No prompt while a download runs, or for a null context or an Activity that is finishing.
		if (mDownloading || !canShow(context))
			return;
		DialogCustomAlert alert = DialogCustomAlert.getIstance(context, context.getString(R.string.About_check_update),
				log, true, true, "以后再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.isUpdate = false;
						Tools.dimissDialog(DialogCustomAlert.mInstance);
					}
				}, "立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.dimissDialog(DialogCustomAlert.mInstance);
						download(context, url, log, false);
					}
				});
		// A null alert means nothing was shown now; the prompt is asked again later.
		if (alert == null) {
			retryLater(context, url, log, false);
			return;
		}
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				MainActivity.isUpdate = false;
			}
		});
	}

	/**
	 * 强制更新: one button and no way to close the dialog. A failed download asks again.
	 */
	public static void MustUpdate(final Context context, final String url, final String log) {
		if (mDownloading || !canShow(context))
			return;
		DialogCustomAlert alert = DialogCustomAlert.getIstance(context, context.getString(R.string.About_check_update),
				log, false, false, null, null, "立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.dimissDialog(DialogCustomAlert.mInstance);
						// force is true here, so a failed download shows this dialog again.
						download(context, url, log, true);
					}
				});
		if (alert == null) {
			retryLater(context, url, log, true);
			return;
		}
		alert.setCancelable(false);
	}

	private static boolean canShow(Context context) {
		// Rejects null and an Activity that is finishing; any other context passes.
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	/**
	 * DialogCustomAlert shows nothing during the first WAIT_TIME ms after start; ask again once
	 * that time is over.
	 */
	private static void retryLater(final Context context, final String url, final String log, final boolean force) {
		if (mRetryPosted)
			return;
		mRetryPosted = true;
		// Example: with a WAIT_TIME of 5000 ms and 3000 ms since start, delay is 5000 - 3000 + 100
		// = 2100 ms; once the window is over the value turns negative and Math.max raises it to
		// 100 ms.
		long delay = ConnectServer.WAIT_TIME - (System.currentTimeMillis() - MainActivity.Start_Time) + 100;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared before asking again, so a second null alert can queue one more retry.
				mRetryPosted = false;
				// An optional prompt comes back only if the user has not declined it meanwhile,
				// since declining sets isUpdate to false.
				if (force)
					MustUpdate(context, url, log);
				else if (MainActivity.isUpdate)
					Update(context, url, log);
			}
		}, Math.max(100, delay));
	}

	/** Downloads url into the cache dir on a background thread, showing the percentage. */
	private static void download(final Context context, final String url, final String log, final boolean force) {
		if (mDownloading)
			return;
		mDownloading = true;
		// Reset so a cancel from an earlier download does not stop this one.
		mCancelled = false;
		// The click listener sets mCancelled, which fetch's loop checks before each read, and
		// closes the dialog.
		DialogProgressBar.getIstance(context, !force, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancelled = true;
				DialogProgressBar.onDestory();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Always the same name in the cache directory, so each download overwrites the
				// last file.
				final File apk = new File(context.getCacheDir(), APK_NAME);
				final int error = fetch(url, apk);
				// The result is handled on the main thread because it touches dialogs and toasts.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared first so the MustUpdate call below is not blocked by its own
						// mDownloading check.
						mDownloading = false;
						DialogProgressBar.onDestory();
						// After a cancel fetch returns 0 with a partial file, so the cancel flag
						// is checked before the error code.
						if (mCancelled) {
							apk.delete();
						} else if (error != 0) {
							apk.delete();
							// Code 1 shows the storage message, code 2 the network message.
							TipsToast.showTips(context, ToastStates.Error, error == 1 ? R.string.SDCard_error : R.string.net_error);
							if (force)
								MustUpdate(context, url, log);
						} else if (!install(context, apk)) {
							TipsToast.showTips(context, ToastStates.Error, R.string.SDCard_error);
						}
					}
				});
			}
		}, "UpdateManager").start();
	}

	/** @return 0 done, 1 the file could not be written, 2 network error */
	private static int fetch(String url, File apk) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Only 200 counts; any other code is reported as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 2;
			// -1 when the server sends no length; the percentage then stays 0.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			try {
				out = new FileOutputStream(apk);
			} catch (IOException e) {
				// A file that cannot be opened is a storage failure, code 1, not a network one.
				return 1;
			}
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = -1;
			int n;
			// The flag is tested before each read, so a cancel stops the loop within one 8192-byte
			// chunk or one read timeout.
			while (!mCancelled && (n = in.read(buf)) != -1) {
				try {
					out.write(buf, 0, n);
				} catch (IOException e) {
					return 1;
				}
				done += n;
				// Example: 4,000,000 of 8,000,000 bytes gives 50. done is a long, so done * 100
				// cannot overflow as an int would past about 21 MB.
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Posts only when the whole percent changes, so at most 101 posts per download.
				if (percent != shown) {
					shown = percent;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The dialog may already be gone after a cancel, hence the null check.
							if (DialogProgressBar.mInstance != null)
								DialogProgressBar.mInstance.setProgress(percent);
						}
					});
				}
			}
			// Also reached after a cancel; download checks mCancelled before this code.
			return 0;
		} catch (Exception e) {
			Log.w(TAG, "download " + url + ": " + e);
			// Any other failure, such as a malformed url, a read timeout or a failed read, counts
			// as a network error.
			return 2;
		} finally {
			close(in);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, "close: " + e);
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e);
			}
		}
	}

	/**
	 * Hands the apk to the package installer through a session. The status comes back to a
	 * receiver, which opens the installer's confirmation screen when it asks for the user.
	 */
	private static boolean install(Context context, File apk) {
		// The application context outlives the Activity, so the receiver and the PendingIntent
		// stay usable after it finishes.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		PackageInstaller.Session session = null;
		try {
			PackageInstaller installer = app.getPackageManager().getPackageInstaller();
			PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			int sessionId = installer.createSession(params);
			session = installer.openSession(sessionId);
			// apk.length() tells the session how many bytes to expect.
			OutputStream out = session.openWrite(APK_NAME, 0, apk.length());
			InputStream in = new FileInputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				// Flushes the written bytes to the session before the streams close and the
				// commit.
				session.fsync(out);
			} finally {
				close(in);
				out.close();
			}
			// Registered before commit, so no status broadcast arrives before the receiver exists.
			registerStatusReceiver(app);
			// setPackage limits the status broadcast to this app.
			Intent intent = new Intent(ACTION_INSTALL_STATUS).setPackage(app.getPackageName());
			int flags = PendingIntent.FLAG_UPDATE_CURRENT
					| (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
			// sessionId as the request code gives each session its own PendingIntent.
			PendingIntent pi = PendingIntent.getBroadcast(app, sessionId, intent, flags);
			session.commit(pi.getIntentSender());
			return true;
		} catch (Exception e) {
			Log.w(TAG, "install: " + e);
			// abandon drops the session's copied data when any step fails.
			if (session != null)
				session.abandon();
			return false;
		} finally {
			if (session != null)
				session.close();
		}
	}

	private static void registerStatusReceiver(Context app) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@SuppressWarnings("deprecation")
			@Override
			public void onReceive(Context ctx, Intent intent) {
				int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
				// This status comes before the final one, so the receiver stays registered and
				// returns here.
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
					Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					if (confirm != null) {
						// ctx is not an Activity context, so the confirmation screen needs a new
						// task.
						confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(confirm);
					}
					return;
				}
				// Any final status unregisters the receiver, so each install leaves at most one
				// registered while it waits.
				ctx.getApplicationContext().unregisterReceiver(this);
				if (status != PackageInstaller.STATUS_SUCCESS)
					Log.w(TAG, "install status " + status + ": "
							+ intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
		// From API 33 a runtime receiver must declare whether it is exported; this one is not.
		if (Build.VERSION.SDK_INT >= 33)
			app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			app.registerReceiver(receiver, filter);
	}
}
