/*
 * A single pool of three threads runs every background task in the ad code, so at most three run
 * at once and later tasks start in submission order.
 */
package com.aliyun.da.render.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
