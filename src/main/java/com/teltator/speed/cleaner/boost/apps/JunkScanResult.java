package com.teltator.speed.cleaner.boost.apps;

import java.io.File;
import java.util.List;

/**
 * The junk files a scan found and their total size in bytes.
 */
public class JunkScanResult {
    private final List<File> files;
    private final long totalSize;

    JunkScanResult(List<File> files, long totalSize) {
        this.files = files;
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<File> getFiles() {
        return files;
    }
}
