/*
 * Static helpers for the app's screens. They draw rating strips, decode images with downsampling,
 * build cache and etag paths under the storage root, and read small text files from external
 * storage. They also capture stack traces, log errors together with the current network type,
 * clear the stored user session and format a timestamp. The methods keep no state of their own;
 * paths start at StorageLocator.getStorageRoot(), and user data lives in the PrefsHelper passed
 * in.
 */
package com.lx.qm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.frame.page.yBaseActivity;
import com.frame.util.Logger;
import com.frame.util.NetUtil;
import com.frame.util.PrefsHelper;
import com.frame.util.StorageLocator;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.cache.NewsDataStore;
import com.lx.qm.share.ShareConfig;
import com.renren.api.connect.android.Renren;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageUtils {

	/**
	 * Draws rating icons of 12x12 dp side by side, using the unrated image at position index and
	 * the rated one elsewhere. For rating 3, index 1 and density 2, the bitmap is 72x24 px with
	 * icons at x 0, 24 and 48, and the middle one is unrated. An index outside 0..rating-1 leaves
	 * all icons rated, and a rating of 0 asks for a zero-width bitmap, which Bitmap.createBitmap
	 * rejects.
	 */
	public static Bitmap createRatingBitmap(int rating, int index, QmBaseActivity context, int ratingSrc, int unratingSrc) {
		int eachW = 12;
		int eachH = 12;
		int originX = 0;
		Bitmap ratingBmp = ((BitmapDrawable) context.getResources().getDrawable(ratingSrc)).getBitmap();
		Bitmap unratingBmp = ((BitmapDrawable) context.getResources().getDrawable(unratingSrc)).getBitmap();
		Bitmap bitmap = Bitmap.createBitmap((int) (rating * eachW * getScreenMetrics(context).density), (int) (eachH * getScreenMetrics(context).density), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < rating; i++) {
			if (i == index) {
				canvas.drawBitmap(unratingBmp,	originX * getScreenMetrics(context).density, 0, null);
			} else {
				canvas.drawBitmap(ratingBmp, originX * getScreenMetrics(context).density, 0, null);
			}
			originX = originX + eachW;
		}
		return bitmap;
	}

	public static Bitmap decodeScaledBitmap(String imgPath, int desiredWidth) {
		BitmapFactory.Options optin = new BitmapFactory.Options();
		if (imgPath != null && imgPath.length() > 0) {
			File file = new File(imgPath);
			if (file.exists()) {
				long lsiz = file.length();
				long bsiz = desiredWidth * 1024;
				// inSampleSize is the file size in bytes divided by desiredWidth KB, and at least
				// 1. For a 300000-byte file and desiredWidth 100 it is 300000/102400 = 2, so width
				// and height are halved. A desiredWidth of 0 makes this division throw
				// ArithmeticException.
				long scaleSize = lsiz / bsiz;
				Logger.log("bmgScaleSize", "scaleSize:" + scaleSize);
				optin.inSampleSize = (int) scaleSize;
				if (scaleSize < 1) {
					optin.inSampleSize = 1;
				}
				Bitmap bmp = BitmapFactory.decodeFile(imgPath, optin);
				return bmp;
			}
		}
		return null;
	}

	public static DisplayMetrics getScreenMetrics(Activity context) {
		return context.getResources().getDisplayMetrics();
	}
	
	public static String getImageCacheDir() {
		return StorageLocator.getStorageRoot()+"/qm/imagecache/";
	}
	
	public static String getCachedImagePath(Context context, String imageUrl, String sizeDir) {
		// The limit -1 keeps an empty imageUrl as the second element instead of dropping it.
		imageUrl = ((yBaseActivity)context).getShortClassName() + "@@@" + imageUrl;
		String[] tempAry = imageUrl.split("@@@", -1);
		// Splitting off the class-name prefix leaves tempAry[1] as the original URL, cut at any
		// "@@@" the URL itself contains; a null URL becomes the text "null".
		imageUrl = tempAry[1];
		return getImageCacheDir()+NetUtil.buildKey(imageUrl, sizeDir);
	}
	
	/**
	 * Returns the printed stack trace decoded with the platform default charset, or null only if
	 * writing it fails.
	 */
	public static String stackTraceToString(Exception ex) {
		ByteArrayOutputStream out = null;
		PrintStream pout = null;
		try {
			out = new ByteArrayOutputStream();
			pout = new PrintStream(out);
			ex.printStackTrace(pout);
			byte[] ret = out.toByteArray();
			return new String(ret);
		} catch (Exception ex2) {
			ex2.printStackTrace();
		} 
		finally {
			try {
				if (pout != null) {
					pout.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ex3) {
				ex3.printStackTrace();
			}
		}
		return null;
	}
	
    /**
     * Returns "" instead of null for a null or empty key and whenever readFileText finds nothing,
     * so callers always get a string.
     */
    public static String readEtag(String cacheKey) {
    	String etag = "";
		if(cacheKey != null && cacheKey.length()!=0){
			etag = readFileText(StorageLocator.getStorageRoot()+"/qm/file/data/" + "dllg130" + "/", cacheKey+".etag");
			if(etag == null){
				etag = "";
			}
		}
    	return etag;
	}
    
    /**
     * Returns null when external storage is not mounted, the file is missing or reading fails;
     * otherwise the lines are joined with no separator and trimmed.
     */
    public static String readFileText(String path,String filename) {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return null;
		}
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();
		try {
			File file = new File(path + filename);
			if (!file.exists()){
				return null;
			}
			reader = new BufferedReader(new FileReader(path + filename));
			String tempStr;
			while ((tempStr = reader.readLine()) != null) {
				sbf.append(tempStr);
			}
			reader.close();
			return sbf.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
	}
    
    public static void logoutRenren(Context context){
    	Renren rr = new Renren(ShareConfig.RENREN_API_KEY,
				ShareConfig.RENREN_SECRET_KEY, ShareConfig.RENREN_APP_ID,
				context);
		rr.logout(context);
    }
    
    /**
	 * 请求失败时统计网络状态
	 * @param context
	 */
	public static void reportNetworkStatus(Context context, String moduleName, String errorCode, String errorMsg) {
		int netState = NetUtil.getNetworkType(context);
		String netName = "";
		// Network type 3 is logged as wifi, 0 as the no-network label, and any other value as the
		// mobile-network label.
		if (netState == 3) {
			netName = "wifi";
		}else if (netState == 0) {
			netName = "没有网络";
		}else {
			netName = "2G或3G网络";
		}
		//统计
		NewsDataStore.insertExceptionLog(netName, moduleName, errorCode, errorMsg);
	}
	
	/**
	 * Blanks all sixteen user keys, a wider reset than the two keys cleared for status code 30.
	 */
	public static void clearUserSession(PrefsHelper prefs) {
		prefs.putString("u_user_status", "");
		prefs.putString("u_user_pic", "");
		prefs.putString("u_user_id_1", "");
		prefs.putString("u_user_picserver", "");
		prefs.putString("u_user_code", "");
		prefs.putString("u_user_name", "");
		prefs.putString("usertoken_1", "");
		prefs.putString("u_user_local_pic", "");
		prefs.putString("u_user_genderr", "");
		prefs.putString("u_user_depart", "");
		prefs.putString("u_user_phone", "");
		prefs.putString("u_user_time", "");
		prefs.putString("u_user_qq", "");
		prefs.putString("u_user_email", "");
		prefs.putString("u_user_hometown", "");
		prefs.putString("u_user_league", "");
	}
	
	public static String currentTimestamp() {
		// Builds a new formatter on each call, in the default locale and time zone, giving
		// year-month-day and a 24-hour time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
