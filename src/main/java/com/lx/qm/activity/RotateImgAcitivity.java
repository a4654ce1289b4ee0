package com.lx.qm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.frame.util.Logger;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at "imagePath", rotates it in 90-degree steps, and on OK overwrites that same
 * file as JPEG; both exits return the path under "cachePath".
 */
public class RotateImgAcitivity extends QmBaseActivity{
	private ImageView cancelButton;
	private ImageView leftRotateButton;
	private ImageView rightRotateButton;
	private ImageView okButton;
	private ImageView imageView;
	private String imagePath = "";
	private Bitmap bitmap = null;
	
	@Override
	public void loadData() {
		
	}
	@Override
	protected View createContentView() {
		return getLayoutInflater().inflate(R.layout.rotateimage, null);
	}

	@Override
	public void refreshView() {
		
	}
	
	@Override
	public void onClick( View v) {
		if(v.getId() == R.id.btnCancel){
			Bundle bundle = new Bundle();
			bundle.putString("cachePath", imagePath);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED,intent);
			finish();
		} else if(v.getId() == R.id.btnLeftRotate && bitmap != null){
			// The rotated copy is built before the old bitmap is recycled, because createBitmap
			// reads the source pixels; afterwards only the new bitmap is held. With no decoded
			// image the rotate buttons do nothing.
			Bitmap bmp = rotateBitmap(bitmap, -90);
			bitmap.recycle();
			bitmap = bmp;
			imageView.setImageBitmap(bitmap);
		} else if(v.getId() == R.id.btnRightRotate && bitmap != null){
			Bitmap bmp = rotateBitmap(bitmap, 90);
			bitmap.recycle();
			bitmap = bmp;
			imageView.setImageBitmap(bitmap);
		} else if(v.getId() == R.id.btnOk){
			// With no decoded image, OK neither writes nor finishes.
			if(bitmap == null) {
				return;
			}
			File file = new File(imagePath);
			FileOutputStream fos = null;
			boolean written = false;
			try {
				fos = new FileOutputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int cut_size = 0;
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				// lower the JPEG quality step by step until the image fits into 100 KB
				while (bos.size() > 100 * 1024 && cut_size < 80) {
					// Quality falls by 5 per pass from the starting 80 (75, 70, 65, ...) until the
					// output is at most 102400 bytes, or down to 0, whose output is kept whatever
					// its size.
					cut_size += 5;
					bos.reset();
					bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80 - cut_size, bos);
					Logger.log("imgSize", " bos.size:" + bos.size());
				}
				fos.write(bos.toByteArray());
				fos.flush();
				written = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// A failed write returns the path as a cancel does, so the caller does not go on
			// with a missing or broken file.
			Bundle bundle = new Bundle();
			bundle.putString("cachePath", imagePath);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(written ? Activity.RESULT_OK : Activity.RESULT_CANCELED,intent);
			finish();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = (ImageView)findViewById(R.id.image);
		
		cancelButton = (ImageView)findViewById(R.id.btnCancel);
		leftRotateButton = (ImageView)findViewById(R.id.btnLeftRotate);
		rightRotateButton = (ImageView)findViewById(R.id.btnRightRotate);
		okButton = (ImageView)findViewById(R.id.btnOk);
		
		imagePath = getIntent().getStringExtra("imagePath");
		// The bitmap stays null when the path is null, empty or missing.
		if(imagePath!=null&&imagePath.length()>0){
			File f = new File(imagePath); 
			if(f.exists()){
				bitmap = BitmapFactory.decodeFile(imagePath);
				imageView.setImageBitmap(bitmap);
			}
		}
		
		cancelButton.setOnClickListener(this);
		leftRotateButton.setOnClickListener(this);
		rightRotateButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * A 90 or -90 degree matrix swaps the dimensions, e.g. 800x600 becomes 600x800; filter false
	 * means no smoothing.
	 */
	private static Bitmap rotateBitmap(Bitmap origin, int angle) {
		int w = origin.getWidth();
		int h = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(origin, 0, 0, w, h, matrix, false);
	}
}
