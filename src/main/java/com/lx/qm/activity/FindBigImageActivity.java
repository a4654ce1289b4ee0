/*
 * Shows the first entry of the "imageList" extra full size. A non-empty value without "http" is
 * treated as a local file and decoded directly. Any other value goes to ImageLoader, which reports
 * its progress in txtLoadProgress.
 */
package com.lx.qm.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.frame.imageloader.ImageLoader;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.SelfImageView;
import com.lx.qm.dllg130.R;

import java.util.ArrayList;

public class FindBigImageActivity extends QmBaseActivity {
	private ArrayList imageList;
	@Override
	protected final View createContentView() {
		return getLayoutInflater().inflate(R.layout.bigimage_item, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageList = (ArrayList)getIntent().getSerializableExtra("imageList");
		TextView loadProgress = (TextView) findViewById(R.id.txtLoadProgress);
		
		SelfImageView bigImg = (SelfImageView) findViewById(R.id.bigImg);
		// Only index 0 of the list is shown.
		String filePath = (String) imageList.get(0);
		Bitmap imageBitmap = null;
		// For example, a plain file path is decoded from disk, while a value containing "http"
		// goes to the image loader.
		if (filePath != null && filePath.length() > 0 && !filePath.contains("http")) {
			imageBitmap = BitmapFactory.decodeFile(filePath);
			bigImg.setImageBitmap(imageBitmap);
		} else {
			// The cache folder is built as "/qm/imagecache/" plus "/480x369/".
			ImageLoader.getInstance().displayImageWithProgress(this, bigImg, (String) imageList.get(0), R.drawable.default_210_210,
					"/qm/imagecache/" + "/" + 480 + "x" + 369 + "/", 2001, 300, loadProgress);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public final void loadData() {

	}

	@Override
	public final void refreshView() {

	}
}
