/*
 * Builds a shareable image: the picture at path is framed on a white canvas 20 px wider, with a
 * title above, a remark below and a logo over the picture's bottom-right corner. The result is
 * written as a JPEG to temp.jpg on external storage. The method returns that path, or "" when any
 * step throws, such as a path that does not decode. Each call overwrites the same file and the
 * static canvasWidth.
 */
package com.lx.qm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import com.lx.qm.dllg130.R;

import java.io.File;
import java.io.FileOutputStream;

public final class WatermarkImage {

	private static int canvasWidth = 480;

	public static String createWatermarkImage(Context context, String title,
			int titleSize, String remark, int remarkSize, String path) {
		String newImagePath;
		try {
			Bitmap bmp;
			Bitmap bmp1;
			Bitmap bmpNew;
			Canvas canvas;
			FileOutputStream foutFile;
			bmp = BitmapFactory.decodeFile(path);
			int tempHeight1 = 10;
			int yHeight1 = bmp.getHeight();
			int xWidth = bmp.getWidth();
			int xHeight = 10;
			bmp1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_watermark_logo);
			int logoHeight = bmp1.getHeight();
			int logoWidth = bmp1.getWidth();
			
			// 想要画布的长和宽
			TextLayout waterTextTitle1 = new TextLayout(title, xHeight, tempHeight1+20, xWidth, titleSize);
			waterTextTitle1.setText(title, xHeight, tempHeight1+20, xWidth, titleSize);
			int yHeight0 = waterTextTitle1.measure();	
			
			Paint textPaint = new Paint();
			textPaint.setTextSize(titleSize);
			int titleWidth = (int) textPaint.measureText(title);
			// A title narrower than the picture is laid out again, centred: for a 400 px picture
			// and a 200 px title it starts at x 100 instead of 10.
			if (titleWidth < xWidth) {
				waterTextTitle1 = new TextLayout(title, (xWidth - titleWidth)/2, tempHeight1+20, xWidth, titleSize);
				waterTextTitle1.setText(title, (xWidth - titleWidth)/2, tempHeight1+20, xWidth, titleSize);
				yHeight0 = waterTextTitle1.measure();
			}

			TextLayout waterTextRemark1 = new TextLayout(remark, xHeight, tempHeight1+50+yHeight1+yHeight0, xWidth, remarkSize);
			waterTextRemark1.setText(remark, xHeight, tempHeight1+50+yHeight1+yHeight0, xWidth, remarkSize);
			int yHeight = waterTextRemark1.measure();			
			
			canvasWidth = xWidth + 10 + 10;
			// The title and remark heights come from the measure() calls above, so both layouts
			// must be final before the bitmap is sized.
			bmpNew = Bitmap.createBitmap(canvasWidth, tempHeight1+40+yHeight0+yHeight1+yHeight +logoHeight, Config.ARGB_8888);
			canvas = new Canvas(bmpNew);
			canvas.drawRGB(255, 255, 255);
			waterTextTitle1.draw(canvas);			
			canvas.drawBitmap(bmp, 10, tempHeight1+yHeight0+10, null);
			waterTextRemark1.draw(canvas);
			/* 写logo */
			canvas.drawBitmap(bmp1, canvasWidth-15-logoWidth, tempHeight1+yHeight1+yHeight0-logoHeight+10, null);		
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			newImagePath = Environment.getExternalStorageDirectory() + "/temp.jpg";
			foutFile = new FileOutputStream(new File(newImagePath));
			try {
				bmpNew.compress(CompressFormat.JPEG, 100, foutFile);
				foutFile.flush();
			} finally {
				foutFile.close();
				bmp.recycle();
				bmpNew.recycle();
			}
		} catch (Exception e) {		
			newImagePath = "";
		}		
		return newImagePath;
	}
}
