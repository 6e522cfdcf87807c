/*
 * Collects every regular file under the app's internal and external cache directories, recursing
 * into subfolders, and sums their lengths into a JunkScanResult. startScan builds that result on
 * the shared executor and posts exactly one callback to the main looper: onScanFinished with the
 * result, or onScanFailed with the exception's string form if anything in the walk throws. The
 * singleton keeps no scan state, so overlapping scans each build their own list and answer their
 * own listener.
 */
package com.teltator.speed.cleaner.boost.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app's junk: the files in its cache folders. Walks on the shared executor and answers
 * on the main thread.
 */
public class JunkScanner {
    private static JunkScanner instance;

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls share one object.
     */
    public static synchronized JunkScanner getInstance() {
        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    public void startScan(final ScanListener listener) {
        // The handler is bound to the main looper rather than the caller's thread, so callbacks
        // reach the main thread from whichever thread starts the scan.
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
            @Override public void run() {
                try {
                    Context context = AppContextProvider.getContext();
                    List<File> files = new ArrayList<>();
                    // getExternalCacheDir can be null when external storage is unavailable; walk
                    // treats a null dir as empty and adds 0.
                    long total = walk(context.getCacheDir(), files) + walk(context.getExternalCacheDir(), files);
                    final JunkScanResult result = new JunkScanResult(files, total);
                    main.post(new Runnable() {
                        @Override public void run() {
                            listener.onScanFinished(result);
                        }
                    });
                } catch (final Exception e) {
                    // The listener receives only e.toString(), not the exception itself.
                    main.post(new Runnable() {
                        @Override public void run() {
                            listener.onScanFailed(new ScanError(e.toString()));
                        }
                    });
                }
            }
        });
    }

    /** Adds the files under dir to files and returns their total size. */
    private static long walk(File dir, List<File> files) {
        // listFiles gives null for a non-directory or on an I/O error, and either case adds
        // nothing.
        File[] children = dir == null ? null : dir.listFiles();
        long size = 0;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Each nested folder recurses, e.g. cache/a/b/f.tmp of 10 bytes adds f.tmp to
                    // files and 10 to every enclosing call's size.
                    size += walk(child, files);
                } else {
                    files.add(child);
                    size += child.length();
                }
            }
        }
        return size;
    }

    public interface ScanListener {
        void onScanFinished(JunkScanResult result);

        void onScanFailed(ScanError error);
    }

    /** What made a scan fail. */
    public static class ScanError {
        public final String message;

        ScanError(String message) {
            this.message = message;
        }
    }
}
