/*
 * Creates one shared instance on the first getInstance call, synchronized so that racing first
 * calls still get the same one. Each added runnable goes to its WorkerThreadPool, built with 3.
 */
package com.ixrilio.h5game.http;

import com.ixrilio.h5game.thread.WorkerThreadPool;

/**
 * Runs every HttpRequest on the threads of one WorkerThreadPool.
 */
public class RequestManager {

    private static RequestManager instance;

    private WorkerThreadPool threadPool = new WorkerThreadPool(3);

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void add(Runnable request) {
        threadPool.execute(request);
    }
}
