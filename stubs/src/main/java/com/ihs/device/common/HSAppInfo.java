package com.ihs.device.common;

/**
 * Stand-in for the device SDK's app record, which can't be had here: just the package name.
 */
public class HSAppInfo {
    private final String packageName;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
