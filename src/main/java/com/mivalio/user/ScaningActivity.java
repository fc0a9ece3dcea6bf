package com.mivalio.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描条码: camera preview (layout activity_scaning), each preview frame is decoded with zxing on a
 * background thread. A result ends the activity with RESULT_OK and the extra "code"; a denied
 * camera permission or a camera that cannot be opened ends it with RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class ScaningActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "ScaningActivity";
	private static final int REQUEST_CAMERA = 1;
	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	static {
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
	private SurfaceHolder mHolder;
	private boolean mHasSurface = false;
	private Camera mCamera;
	private boolean mDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scaning);
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
		if (!hasCameraPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
	}

	private boolean hasCameraPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA)
			return;
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (mHasSurface)
				openCamera();
		} else {
			cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHasSurface)
			openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mDecoder.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		closeCamera();
	}

	/** Opens the back camera and starts the preview; a failure cancels the scan. */
	private void openCamera() {
		if (mCamera != null || mDone || isFinishing() || !hasCameraPermission())
			return;
		try {
			mCamera = Camera.open();
			if (mCamera == null)
				throw new RuntimeException("no back-facing camera");
			try {
				Camera.Parameters params = mCamera.getParameters();
				List<String> modes = params.getSupportedFocusModes();
				if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					mCamera.setParameters(params);
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "focus mode: " + e);
			}
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			requestFrame();
		} catch (Exception e) {
			Log.w(TAG, "open camera: " + e);
			closeCamera();
			cancel();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void requestFrame() {
		if (mCamera != null && !mDone)
			mCamera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mDone || camera == null)
			return;
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		mDecoder.execute(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null)
							finishWithCode(text);
						else
							requestFrame();
					}
				});
			}
		});
	}

	private void finishWithCode(String text) {
		if (mDone)
			return;
		mDone = true;
		closeCamera();
		setResult(RESULT_OK, new Intent().putExtra("code", text));
		finish();
	}

	private void cancel() {
		mDone = true;
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Decodes one NV21 preview frame (only its Y plane is read). The frame is tried as it is and
	 * turned by 90°, because the camera frame is landscape while the phone is held upright.
	 * @return the barcode's text, or null when none is found
	 */
	public static String decode(byte[] data, int width, int height) {
		if (data == null || width <= 0 || height <= 0 || data.length < width * height)
			return null;
		String text = decodeLuminance(data, width, height);
		if (text == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					rotated[x * height + height - 1 - y] = data[y * width + x];
			text = decodeLuminance(rotated, height, width);
		}
		return text;
	}

	private static String decodeLuminance(byte[] luminance, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width,
					height, false);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
