/*
 * Singleton ThreadFactory used by both general pools in AppExecutor. It names threads "App-0",
 * "App-1" and onward. Because both pools share the one instance and its counter, numbers run
 * across both pools and never repeat.
 */
package com.syvanix.oa.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池的线程工厂
 */

public class AppThreadFactory implements ThreadFactory {
    private static AppThreadFactory factory;
    private AtomicInteger count;


    private AppThreadFactory() {
        count = new AtomicInteger(0);
    }


    public synchronized static AppThreadFactory getInstance() {
        if (factory == null) {
            factory = new AppThreadFactory();
        }
        return factory;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        StringBuilder sb = new StringBuilder();
        sb.append("App-")
                .append(count.getAndIncrement());
        t.setName(sb.toString());
        return t;
    }

}
