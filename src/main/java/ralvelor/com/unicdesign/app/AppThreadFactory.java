/*
 * Hands out one shared ThreadFactory that names each thread it creates App-N.
 */
package ralvelor.com.unicdesign.app;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppThreadFactory implements ThreadFactory{
    private static AppThreadFactory factory;
    private AppThreadFactory(){
    }

    public synchronized static AppThreadFactory getInstance(){
        if (factory == null)
            factory = new AppThreadFactory();
        return factory;
    }
    /**
     * All callers share this one counter, so threads from both AppExecutor pools share the
     * sequence: the first is App-0, the next App-1.
     */
    private AtomicInteger count = new AtomicInteger(0);
    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("App-"+count.getAndIncrement());
        return thread;
    }
}
