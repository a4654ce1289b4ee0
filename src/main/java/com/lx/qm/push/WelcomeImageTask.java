/*
 * Downloads the welcome image on a worker thread and caches it under qm/filecache, unless a file
 * for that URL is already there. It then records the file name and its start and end times in the
 * manager's settings. The manager's settings must already be open, so start must have run first.
 */
package com.lx.qm.push;

import com.frame.imageloader.HttpLoader;
import com.frame.imageloader.ImageCodec;
import com.frame.model.RequestParams;
import com.frame.util.FileUtils;
import com.frame.util.StorageLocator;

import java.io.File;

final class WelcomeImageTask implements Runnable {

    final PushManager manager;

    final String url;
    
    final String startTime;
    
    final String endTime;
    

    WelcomeImageTask(PushManager manager, String url, String startTime, String endTime) {
        this.manager = manager;
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        try {
            // Only URLs that contain "http" and also "jpg" or "png" are fetched; others are
            // skipped with nothing saved.
            if (url.contains("http") && (url.contains("jpg") || url.contains("png"))) {
                // The name comes from the URL's hashCode, so the same URL always maps to the same
                // file. A negative hash gives a name such as "-42.qm".
                String fileName = "" + url.hashCode() + ".qm";
                String loadFileName = StorageLocator.getStorageRoot() + "/qm/filecache/" + fileName;
                File f = new File(loadFileName);
                if (!f.exists()) {
                    HttpLoader.getInstance();
                    ImageCodec.init();
                    RequestParams params = new RequestParams();
                    params.url = url;
                    byte[] b = ImageCodec.toBytes(HttpLoader.httpGet(params));
                    // Empty and null results are not saved, nor is a result of exactly 1024 bytes.
                    // In those cases the settings keep the previous image name.
                    if (b != null && b.length > 0 && b.length != 1024) {
                        FileUtils.saveBytes(b, StorageLocator.getStorageRoot() + "/qm/filecache/", loadFileName);
                        // 记下名字，以便下次显示
                        manager.settings.putString("welcome_img_name", fileName);
                        manager.settings.putString("welcome_img_name_start_time", startTime);
                        manager.settings.putString("welcome_img_name_end_time", endTime);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
