/*
 * Caches a welcome image from imageUrl under the storage root's qm/filecache folder and records
 * the file's name in HomeActivity's prefs. The file name depends only on the URL, so when the file
 * already exists the download is skipped and only the prefs are written. Any exception is printed
 * and swallowed, which leaves the prefs as far as they got.
 */
package com.lx.qm.activity;

import com.frame.model.RequestParams;
import com.frame.util.FileUtils;
import com.frame.util.StorageLocator;
import com.frame.imageloader.HttpLoader;
import com.frame.imageloader.ImageCodec;

import java.io.File;

final class WelcomeImageCacheTask
  implements Runnable
{
  final HomeActivity activity;
  final String endTime;
  final String imageUrl;
  final int mode;
  final String startTime;
  final String sysTime;

  WelcomeImageCacheTask(HomeActivity activity, String imageUrl, int mode, String startTime, String endTime, String sysTime)
  {
    this.activity = activity;
    this.imageUrl = imageUrl;
    this.mode = mode;
    this.startTime = startTime;
    this.endTime = endTime;
    this.sysTime = sysTime;
  }

  @Override
  public final void run()
  {
    try
    {
      // only http addresses of jpg or png images are cached
      if (!this.imageUrl.contains("http") || (!this.imageUrl.contains("jpg") && !this.imageUrl.contains("png")))
        return;
      // The name is the URL's int hashCode plus ".qm". For example, a hash of -12345 gives
      // -12345.qm, with the minus sign kept.
      String fileName = this.imageUrl.hashCode() + ".qm";
      String filePath = StorageLocator.getStorageRoot() + "/qm/filecache/" + fileName;
      File file = new File(filePath);
      if (file.exists() == false)
      {
        // HttpLoader.getInstance and ImageCodec.init run before httpGet and toBytes, and their
        // return values are not kept.
        HttpLoader.getInstance();
        ImageCodec.init();
        RequestParams params = new RequestParams();
        params.url = this.imageUrl;
        byte[] data = ImageCodec.toBytes(HttpLoader.httpGet(params));
        if (data == null)
          return;
        // An empty payload or one of exactly 1024 bytes is not saved, and the prefs stay
        // unchanged.
        if ((data.length <= 0) || (data.length == 1024))
          return;
        String cacheDir = StorageLocator.getStorageRoot() + "/qm/filecache/";
        FileUtils.saveBytes(data, cacheDir, filePath);
        // Mode 1 stores the default image's name; it leaves the time keys to the timed image, whose
        // task runs at the same time. Any other mode stores the timed image with its start, end
        // and system times.
        if (this.mode == 1)
        {
          this.activity.prefs.putString("welcome_img_name_default", fileName);
          return;
        }
        this.activity.prefs.putString("welcome_img_name", fileName);
        this.activity.prefs.putString("welcome_img_name_start_time", this.startTime);
        this.activity.prefs.putString("welcome_img_name_end_time", this.endTime);
        this.activity.prefs.putString("welcome_img_name_sys_time", this.sysTime);
        return;
      }
      // The file already exists, so the same prefs are written as after a fresh download.
      if (this.mode == 1)
      {
        this.activity.prefs.putString("welcome_img_name_default", fileName);
        return;
      }
      this.activity.prefs.putString("welcome_img_name", fileName);
      this.activity.prefs.putString("welcome_img_name_start_time", this.startTime);
      this.activity.prefs.putString("welcome_img_name_end_time", this.endTime);
      this.activity.prefs.putString("welcome_img_name_sys_time", this.sysTime);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
