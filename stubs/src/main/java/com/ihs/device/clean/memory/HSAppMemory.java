// Stands in for the device SDK's record of a running app's memory (com.ihs device clean SDK, not available).
package com.ihs.device.clean.memory;

public class HSAppMemory {
    private final String packageName;
    private final long size;

    public HSAppMemory(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Memory in bytes.
     */
    public long getSize() {
        return size;
    }
}
