package com.teltator.speed.cleaner.boost.apps;

/**
 * Stand-in for the ad SDK's error, which can't be had here: a code and a message.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
