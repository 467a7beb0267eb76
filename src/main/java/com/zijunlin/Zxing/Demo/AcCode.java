/*
 * Scans a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause, and preview starts only once both the camera and the surface exist, whichever arrives
 * last. Frames are requested one at a time: a frame that does not decode re-arms the request. The
 * first decoded text is returned with RESULT_OK, and then the activity finishes.
 */
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.RalroTro.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/** 扫描二维码, 结果以 "resultCode" 返回给 Ac_login */
public class AcCode extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so that onResume knows whether it can
	 * start the preview at once.
	 */
	private boolean hasSurface;
	/**
	 * Preview size read when the preview starts, needed to interpret each frame's luminance bytes.
	 */
	private int width, height;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_code);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open(); // 后置摄像头
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null)
		{
			finish(); // 无摄像头或被占用: RESULT_CANCELED
			return;
		}
		if (hasSurface)
			startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null)
		{
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview()
	{
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		// Asks for a single frame; onPreviewFrame asks again after each failed decode.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder h) {
		if (!hasSurface)
		{
			hasSurface = true;
			if (camera != null)
				startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder h, int format, int w, int hgt) {
	}

	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	// 每帧 NV21 数据: 前 width*height 字节为亮度
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null || isFinishing())
			return;
		String text = null;
		try {
			// The crop covers the whole frame, with no horizontal flip.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			// NotFound/Checksum/Format: 等下一帧
		} finally {
			// Resets the reader after every attempt, whether it succeeded or not.
			reader.reset();
		}
		if (text == null)
		{
			camera.setOneShotPreviewCallback(this);
			return;
		}
		camera.stopPreview();
		setResult(RESULT_OK, new Intent().putExtra("resultCode", text));
		finish();
	}
}
