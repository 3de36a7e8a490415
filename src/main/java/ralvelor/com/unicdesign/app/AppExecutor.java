/*
 * Runs Runnables off the main thread on two separate ten-thread pools or on one single-thread
 * executor, or posts them to the main thread. Each static entry point first calls checkInit, which
 * creates the shared instance on first use. It then hands the task to the matching executor. Both
 * pools take their threads from the shared AppThreadFactory.
 */
package ralvelor.com.unicdesign.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程执行类
 */
public class AppExecutor {
    private static AppExecutor appExecutor;

    private AppThreadFactory factory;
    private ThreadPoolExecutor executor;
    private ThreadPoolExecutor executor2;
    private ExecutorService singleExecutor;
    private static Handler handler;
    private BlockingQueue<Runnable> queue;
    private BlockingQueue<Runnable> queue2;

    public AppExecutor() {
        factory = AppThreadFactory.getInstance();
        queue = new LinkedBlockingQueue<Runnable>();
        queue2 = new LinkedBlockingQueue<Runnable>();
        // Both queues are unbounded, so once ten threads are busy, further tasks wait in the queue
        // instead of starting extra threads.
        executor = new ThreadPoolExecutor(10, 20, 10, TimeUnit.SECONDS, queue, factory);
        executor2 = new ThreadPoolExecutor(10, 20, 10, TimeUnit.SECONDS, queue2, factory);
        // Tasks given here run one at a time in submission order. This executor does not use the
        // naming factory.
        singleExecutor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized lazy creation, so concurrent first callers end up sharing one instance.
     */
    public static synchronized AppExecutor getInstance() {
        if (appExecutor == null) {
            appExecutor = new AppExecutor();
        }
        return appExecutor;
    }

    /**执行异步任务*/
    public static void runTask(Runnable runnable){
        checkInit();
        appExecutor.executor.execute(runnable);
    }

    /**执行第二个异步任务*/
    public static void runOtherTask(Runnable runnable){
        checkInit();
        appExecutor.executor2.execute(runnable);
    }

    /**执行单个线程的异步任务*/
    public static void runSingleTask(Runnable runnable){
        checkInit();
        appExecutor.singleExecutor.execute(runnable);
    }

    /**移除异步任务*/
    public static boolean removeTask(Runnable runnable){
        checkInit();
        // Looks only in the first pool's queue. It returns true only while the task is still
        // waiting, not once a thread has taken it.
        return appExecutor.executor.remove(runnable);
    }

    /**在主线程执行任务*/
    public static void runUITask(Runnable runnable){
        checkInit();
        handler.post(runnable);
    }


    private static void checkInit(){
        if (appExecutor == null){
            getInstance();
        }
    }

}
