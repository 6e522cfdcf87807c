package com.teltator.speed.cleaner.boost.apps;

/**
 * Stand-in for the ad SDK's common ad type, which can't be had here.
 */
public interface AdObject {
}
