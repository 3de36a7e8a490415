/*
 * Process-wide thread pools, created lazily as one singleton by the first static call through
 * checkInit. Each static method sends a task to one of these: two general pools, two single-thread
 * queues, and the main-thread Handler. Callers choose the queue by method. Tasks sent to the same
 * single queue run one at a time in submission order.
 */
package com.syvanix.oa.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */

public class AppExecutor {
    private static AppExecutor appExecutor;
    /**
     * Static, but assigned in the constructor. runUITask relies on checkInit having built the
     * instance first.
     */
    private static Handler handler;
    private AppThreadFactory factory;
    //存放等待线程的阻塞队列
    private BlockingQueue<Runnable> queue;
    private BlockingQueue<Runnable> queue2;
    private ThreadPoolExecutor executor;
    private ThreadPoolExecutor executor2;
    private ExecutorService singleExecutor;
    private ExecutorService singleExecutor2;

    public AppExecutor() {
        factory = AppThreadFactory.getInstance();
        queue = new LinkedBlockingQueue<>();
        queue2 = new LinkedBlockingQueue<>();

        // The pool adds threads beyond the 10 core ones only when its queue refuses a task. An
        // unbounded LinkedBlockingQueue never refuses, so each pool runs at most 10 tasks at once
        // and queues the rest. The 10-second keep-alive applies only to threads above the core
        // size.
        executor = new ThreadPoolExecutor(10,20,10, TimeUnit.SECONDS,queue,factory);
        executor2 = new ThreadPoolExecutor(10,20,10, TimeUnit.SECONDS,queue2,factory);
        // Single-thread executors keep submission order, which AccountUtils relies on to serialize
        // its check-then-save. They use the default thread factory, not AppThreadFactory.
        singleExecutor = Executors.newSingleThreadExecutor();
        singleExecutor2 = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized AppExecutor getInstance() {
        if (appExecutor == null) {
            appExecutor = new AppExecutor();
        }
        return appExecutor;
    }

    public static void runTask(Runnable runnable) {
        checkInit();
        appExecutor.executor.execute(runnable);
    }
    public static void runOtherTask(Runnable runnable) {
        checkInit();
        appExecutor.executor2.execute(runnable);
    }

    public static void runSingleTask(Runnable runnable){
        checkInit();
        appExecutor.singleExecutor.execute(runnable);
    }
    public static void runSingleTask2(Runnable runnable){
        checkInit();
        appExecutor.singleExecutor2.execute(runnable);
    }

    /**
     * Affects only the first general pool's queue. It returns true only if the task was still
     * waiting; a running or finished task, or one sent through runOtherTask, is not removed.
     */
    public static boolean removeTask(Runnable runnable) {
        checkInit();
        return appExecutor.executor.remove(runnable);
    }

    public static void runUITask(Runnable runnable) {
        checkInit();
        // Posts to the main looper, so the runnable runs on the UI thread after the current
        // main-thread work.
        handler.post(runnable);
    }

    private static void checkInit() {
        if (appExecutor == null) {
            getInstance();
        }
    }
}
