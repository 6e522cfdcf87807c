package com.teltator.speed.cleaner.boost.apps;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor that background work of the app shares.
 */
public class ExecutorProvider {
    private static ExecutorProvider instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized ExecutorProvider getInstance() {
        if (instance == null) {
            instance = new ExecutorProvider();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
