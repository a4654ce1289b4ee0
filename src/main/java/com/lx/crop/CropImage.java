/*
 * Full-screen Activity that lets the user crop a bitmap and returns the result through a cache
 * file. onCreate takes the image from the data extra or, failing that, decodes it from the
 * intent's Uri. It then reads sizing options from extras, shows the image and starts a background
 * job behind a progress dialog. saveOutput builds the output bitmap from the highlight's crop
 * rectangle, writes it as JPEG to cachePath and finishes with RESULT_OK and that path. The
 * cropping flag is shared with CropImageView, which ignores touches once saving starts.
 */
package com.lx.crop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.lx.qm.dllg130.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImage extends MonitoredActivity {
	// These are various options can be specified in the intent.
	Bitmap sourceBitmap;

	/**
	 * Read from extras; an outputX and outputY of 0 mean no fixed output size.
	 */
	int aspectX, aspectY;
	int outputX, outputY;

	boolean scale;
	boolean scaleUp = true;

	CropImageView cropView;
	HighlightView highlight;

	/**
	 * Bound to the looper of the thread that constructs the Activity.
	 */
	final Handler handler = new Handler();
	Runnable defaultSelection = new DefaultSelectionRunnable(this);

	// 裁剪并保存结果
	static void saveOutput(CropImage image) {
		// Needs a crop rectangle; the flag makes any later save request do nothing once one has
		// started.
		if (image.highlight != null && !image.cropping) {
			image.cropping = true;
			Bitmap bitmap;
			// Fixed size without scaling copies the middle of the selection unscaled. Example: a
			// 300x200 selection into 100x100 gives dx=100 and dy=50, so the central 100x100 is
			// kept. A 60x60 selection gives dx=-20, so it is drawn 60x60 in the middle of the
			// output.
			if (image.outputX != 0 && image.outputY != 0 && !image.scale) {
				// 不缩放：直接按输出尺寸截取选区中心部分
				bitmap = Bitmap.createBitmap(image.outputX, image.outputY, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				Rect srcRect = image.highlight.getCropRect();
				Rect dstRect = new Rect(0, 0, image.outputX, image.outputY);
				int dx = (srcRect.width() - dstRect.width()) / 2;
				int dy = (srcRect.height() - dstRect.height()) / 2;
				srcRect.inset(Math.max(0, dx), Math.max(0, dy));
				dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));
				canvas.drawBitmap(image.sourceBitmap, srcRect, dstRect, null);
				image.cropView.clear();
				image.sourceBitmap.recycle();
			} else {
				// Otherwise the selection is first copied at its own size and is reshaped below
				// only when a fixed size is given with scale on.
				Rect r = image.highlight.getCropRect();
				int width = r.width();
				int height = r.height();
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				Rect dstRect = new Rect(0, 0, width, height);
				canvas.drawBitmap(image.sourceBitmap, r, dstRect, null);
				image.cropView.clear();
				image.sourceBitmap.recycle();
				if (image.outputX != 0 && image.outputY != 0 && image.scale) {
					Matrix matrix = new Matrix();
					int targetWidth = image.outputX;
					int targetHeight = image.outputY;
					boolean scaleUp = image.scaleUp;
					int deltaX = bitmap.getWidth() - targetWidth;
					int deltaY = bitmap.getHeight() - targetHeight;
					if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
						// 不放大：将图片居中绘制到输出尺寸的画布上
						Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
						Canvas targetCanvas = new Canvas(target);
						int deltaXHalf = Math.max(0, deltaX / 2);
						int deltaYHalf = Math.max(0, deltaY / 2);
						Rect src = new Rect(deltaXHalf, deltaYHalf, Math.min(targetWidth, bitmap.getWidth()) + deltaXHalf,
								Math.min(targetHeight, bitmap.getHeight()) + deltaYHalf);
						int dstX = (targetWidth - src.width()) / 2;
						int dstY = (targetHeight - src.height()) / 2;
						targetCanvas.drawBitmap(bitmap, src, new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY), null);
						bitmap.recycle();
						bitmap = target;
					} else {
						float bitmapWidth = bitmap.getWidth();
						float bitmapHeight = bitmap.getHeight();
						// Picks the ratio that matches the target in one dimension while still
						// covering the other, then center-crops. Example: 400x200 into 100x100
						// compares ratio 2 with 1, scales by 0.5 to 200x100, and cropX=100 starts
						// the cut at x=50. A ratio from 0.9 to 1.0 leaves the bitmap unscaled.
						if (bitmapWidth / bitmapHeight > (float) targetWidth / targetHeight) {
							float ratio = targetHeight / bitmapHeight;
							if (!(ratio < 0.9F) && !(ratio > 1.0F)) {
								matrix = null;
							} else {
								matrix.setScale(ratio, ratio);
							}
						} else {
							float ratio = targetWidth / bitmapWidth;
							if (!(ratio < 0.9F) && !(ratio > 1.0F)) {
								matrix = null;
							} else {
								matrix.setScale(ratio, ratio);
							}
						}
						Bitmap scaled;
						if (matrix != null) {
							scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						} else {
							scaled = bitmap;
						}
						// The original is recycled only when a new bitmap was made, because the
						// unscaled path reuses the same object.
						if (scaled != bitmap) {
							bitmap.recycle();
						}
						int cropX = Math.max(0, scaled.getWidth() - targetWidth);
						int cropY = Math.max(0, scaled.getHeight() - targetHeight);
						bitmap = Bitmap.createBitmap(scaled, cropX / 2, cropY / 2, targetWidth, targetHeight);
						if (bitmap != scaled) {
							scaled.recycle();
						}
					}
				}
			}
			image.cropView.setBitmap(bitmap);
			image.cropView.center();
			image.cropView.highlights.clear();

			// 写入缓存文件
			File file = new File(image.cachePath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			FileOutputStream out = null;
			try {
				// The JPEG at quality 100 is buffered in memory, then written in one call. A write
				// error ends the screen with RESULT_CANCELED, as discarding does.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				out = new FileOutputStream(file);
				out.write(bytes.toByteArray());
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				image.setResult(RESULT_CANCELED);
				image.finish();
				return;
			} finally {
				CropUtil.closeSilently(out);
			}

			// The caller reads the output file path back from the cachePath extra.
			Bundle resultData = new Bundle();
			resultData.putString("cachePath", image.cachePath);
			Intent intent = new Intent();
			intent.putExtras(resultData);
			image.setResult(RESULT_OK, intent);
			image.finish();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
		setContentView(R.layout.cropimage);

		cropView = (CropImageView) findViewById(R.id.image);
		cropView.cropActivity = this;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			// Missing ints default to 0, and scale and scaleUpIfNeeded default to true. With no
			// extras at all, scale stays false and scaleUp stays true.
			sourceBitmap = (Bitmap) extras.getParcelable("data");
			aspectX = extras.getInt("aspectX");
			aspectY = extras.getInt("aspectY");
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			cachePath=extras.getString("cachePath");
			scale = extras.getBoolean("scale", true);
			scaleUp = extras.getBoolean("scaleUpIfNeeded", true);
		}

		// Without a data bitmap, the image is decoded from the intent's Uri; an IOException aborts
		// onCreate as a RuntimeException.
		if (sourceBitmap == null) {
			InputStream is = null;
			try {
				Uri imageUri = intent.getData();
				is = getContentResolver().openInputStream(imageUri);
				sourceBitmap= BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// Decoding can also return null, and in that case the screen closes without setting a
		// result.
		if (sourceBitmap == null) {
			finish();
			return;
		}
		findViewById(R.id.discard).setOnClickListener(new DiscardClickListener(this));
		findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));

		if (!isFinishing()) {
			cropView.setBitmap(sourceBitmap);

			CropSetupJob callback = new CropSetupJob(this);
			Handler handler = this.handler;
			// The dialog is indeterminate and cannot be cancelled. The job receives it together
			// with the setup callback and the Activity's handler.
			ProgressDialog dialog = ProgressDialog.show(this, null, "正在裁剪...", true, false);
			new Thread(new BackgroundJob(this, callback, dialog, handler)).start();
		}
	}

	/**
	 * Set once saveOutput starts; CropImageView checks it to stop accepting touches.
	 */
	boolean cropping = false;// 是否正在保存裁剪结果
	boolean cancelled=false;//是否取消
	String cachePath="";//临时的截取缓存目录

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
