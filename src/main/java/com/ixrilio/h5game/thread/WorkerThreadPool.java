/*
 * Runs submitted tasks on a fixed pool, routed through a private looper thread. execute appends to
 * pendingTasks and posts a message; the looper's handler then takes the head of the queue and
 * passes it to the executor. Tasks therefore start in submission order.
 */
package com.ixrilio.h5game.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * A thread pool that can schedule commands in its own thread and then execute
 * them in given threadPool.
 */
public class WorkerThreadPool {

	private Handler handler;
	private ExecutorService threadPool;
	private Thread looperThread;
	private LinkedList<Runnable> pendingTasks;
	private int poolSize = 2;

	/**
	 * Released once by the looper thread after the handler exists; the first execute that finds
	 * handler null blocks on it.
	 */
	private volatile Semaphore handlerReady = new Semaphore(0);

	public WorkerThreadPool(int poolSize) {
		this.poolSize = poolSize;
		startWorker();
	}

	private void startWorker() {
		looperThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The message contents are not read, and each message dequeues exactly one
						// task, so one message must be sent for each added task.
						threadPool.execute(nextTask());
					}
				};

				handlerReady.release();
				Looper.loop();
			}
		};

		looperThread.start();
		threadPool = Executors.newFixedThreadPool(poolSize);
		pendingTasks = new LinkedList<Runnable>();
	}

	/**
	 * Asynchronously runs the given task.
	 * 
	 * @param runnable
	 */
	synchronized public void execute(Runnable runnable) {
		try {
			if (handler == null)
				handlerReady.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		pendingTasks.add(runnable);
		handler.sendEmptyMessage(0x110);
	}

	synchronized private Runnable nextTask() {
		return pendingTasks.removeFirst();
	}
}
