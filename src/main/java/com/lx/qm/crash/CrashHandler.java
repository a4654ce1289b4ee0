/*
 * Records an uncaught exception's stack trace, prefixed with a label and a timestamp, in a log
 * file under the storage root, then kills the current process. Before the write it calls
 * AppManager.exitAll and prints the trace to standard error. The file name depends on whether the
 * failing thread's id is 1.
 */
package com.lx.qm.crash;

import android.os.Process;

import com.frame.config.AppManager;
import com.frame.util.FileUtils;
import com.frame.util.StorageLocator;
import com.lx.qm.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Writes the stack trace of an uncaught exception to a log file and kills the process.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;

        String message = null;
        try {
            // The trace is printed into an in-memory buffer so it can become a String. Both the
            // PrintStream and new String use the platform default charset.
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            e.printStackTrace(ps);
            byte[] bytes = baos.toByteArray();
            message = "时间：" + ImageUtils.currentTimestamp() + "\n" + new String(bytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The streams are closed even if building the message failed. A failure while closing
            // is only printed and does not stop the handler.
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // exitAll and the standard-error print run before the log write, so the file is written
        // after them.
        AppManager.exitAll();
        e.printStackTrace();
        // thread id 1 is the main thread
        if (t.getId() != 1) {
            // Both branches write to the same cache directory; only the file name differs.
            FileUtils.writeFile(StorageLocator.getStorageRoot() + "/qm/filecache/",
                    "UnMainThreadError.log", true, message);
        } else {
            FileUtils.writeFile(StorageLocator.getStorageRoot() + "/qm/filecache/",
                    "MainThreadError.log", true, message);
        }
        // Killing the process ends the app here, so nothing after the write runs.
        Process.killProcess(Process.myPid());
    }
}
