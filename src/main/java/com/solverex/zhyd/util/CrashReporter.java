/*
 * Handles one uncaught throwable. A null is ignored; otherwise the throwable goes to the log
 * first, then a report is written under the app's internal files directory, and the writer is
 * closed whatever happens. The file name and the first line's date come from the same millisecond
 * value, so the two match.
 */
package com.solverex.zhyd.util;

import android.content.Context;

import com.solverex.zhyd.app.AngApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes each uncaught exception, with the time and the UA, to files/crash/crash-&lt;time&gt;.txt.
 */
public class CrashReporter {

    public static void handleException(Throwable ex, Context context) {
        if (ex == null) {
            return;
        }
        LogUtils.error("uncaught exception", ex);
        File dir = new File(context.getFilesDir(), "crash");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the file throws
        // and the catch logs it.
        dir.mkdirs();
        long now = System.currentTimeMillis();
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(new File(dir, "crash-" + now + ".txt")));
            out.println(new Date(now) + " " + AngApplication.ua);
            // PrintWriter methods never throw, so only opening the file can reach the catch.
            ex.printStackTrace(out);
        } catch (IOException e) {
            LogUtils.error("crash report not written", e);
        } finally {
            IOUtils.close(out);
        }
    }
}
