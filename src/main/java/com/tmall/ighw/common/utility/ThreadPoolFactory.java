/*
 * Keeps a process-wide registry of named executors, so asking twice for the same name returns the
 * pool already created, and later size arguments for that name are ignored. For example,
 * newFixedThreadPool(4, "io") followed by newSingleThreadExecutor("io") returns the 4-thread pool.
 * Every factory method funnels into newThreadPool or newScheduledThreadPool, which look up the
 * name, build an executor if none is registered, and register it, all under the registry lock. The
 * executors are anonymous subclasses whose shutdown and shutdownNow drop their own entry, so a
 * name can be reused after its pool is shut down. Threads come from DefaultThreadFactory, named
 * after the pool.
 */
package com.tmall.ighw.common.utility;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     desc  : 线程池管理器
 * </pre>
 */

public class ThreadPoolFactory {
  /**
   * Name-to-pool registry; every access synchronizes on this map, and because monitors are
   * reentrant the helper calls made while newThreadPool already holds it do not block.
   */
  private static final Map<String, ExecutorService> mExecutorServiceList = new HashMap<>();

  private static final String TAG = "ThreadPoolFactory";

  /**
   * 查找具有指定名字的线程池
   *
   * @param name 线程池名称
   * @return null: 线程池不存在
   * ExecutorService: 线程池
   */
  private static ExecutorService findThreadPool(final String name) {
    // An empty or null name is never registered, so each call with such a name builds a fresh
    // pool.
    if (TextUtils.isEmpty(name)) {
      return null;
    }

    synchronized (mExecutorServiceList) {
      return mExecutorServiceList.get(name);
    }
  }

  /**
   * 释放线程池引用
   *
   * @param target 线程池
   * @param name   线程池名
   */
  private static void releaseThreadPool(final ExecutorService target, final String name) {
    if (TextUtils.isEmpty(name)) {
      return;
    }

    synchronized (mExecutorServiceList) {
      // Removes the entry only if it still points at this instance, so shutting down an older pool
      // whose name was taken by a newer one leaves the newer entry in place.
      if (mExecutorServiceList.get(name) == target) {
        mExecutorServiceList.remove(name);
      }
    }
  }

  /**
   * 添加线程池
   *
   * @param target 线程池
   * @param name   线程池名
   */
  private static void addThreadPool(final ExecutorService target, final String name) {
    if (TextUtils.isEmpty(name)) {
      return;
    }

    synchronized (mExecutorServiceList) {
      ExecutorService service = mExecutorServiceList.get(name);
      // The new pool still overwrites the old entry after the log; the RuntimeException is passed
      // only to record the caller's stack trace.
      if (service != target && service != null) {
        Log.e(TAG, String.format("duplicated thread pool [%s], please fix!", name), new RuntimeException());
      }
      mExecutorServiceList.put(name, target);
    }
  }

  /**
   * 创建一个线程池
   *
   * @param corePoolSize    该线程池中核心线程数最大值
   * @param maximumPoolSize 该线程池中线程总数最大值
   * @param keepAliveTime   非核心线程闲置超时时长
   * @param unit            keepAliveTime的单位
   * @param name            线程池名
   * @return 创建完成的线程池
   */
  public static ExecutorService newThreadPool(int corePoolSize,
      int maximumPoolSize,
      long keepAliveTime,
      TimeUnit unit,
      final String name) {
    ExecutorService executorService;
    // Holding the lock across lookup, creation and registration makes check-then-create atomic, so
    // two threads asking for one name get one pool.
    synchronized (mExecutorServiceList) {
    executorService = findThreadPool(name);
    if (executorService == null) {
      // With a finite maximum, an unbounded LinkedBlockingQueue means threads never grow past
      // corePoolSize and extra tasks wait. With Integer.MAX_VALUE, a SynchronousQueue hands each
      // task straight to an idle thread or starts a new one.
      executorService = new ThreadPoolExecutor(corePoolSize,
          maximumPoolSize,
          keepAliveTime,
          unit,
          (maximumPoolSize < Integer.MAX_VALUE ? new LinkedBlockingQueue<Runnable>() : new SynchronousQueue<Runnable>()),
          new DefaultThreadFactory(name)) {
        @Override
        public void shutdown() {
          // The pool is shut down first and then unregistered, so a later request for the name
          // builds a new pool.
          super.shutdown();
          releaseThreadPool(this, name);
        }

        @Override
        public List<Runnable> shutdownNow() {
          List<Runnable> retRunnables = super.shutdownNow();
          releaseThreadPool(this, name);
          return retRunnables;
        }
      };
      addThreadPool(executorService, name);
    }
    }
    return executorService;
  }

  /**
   * 创建一个拥有固定线程数的线程池
   *
   * @param nThreads 要创建的线程总数
   * @param name     线程池名
   * @return 创建完成的线程池
   */
  public static ExecutorService newFixedThreadPool(int nThreads, final String name) {
    // Core equals maximum, so the pool stays at nThreads and the zero keep-alive has no effect.
    return newThreadPool(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, name);
  }

  /**
   * 创建一个可缓存的线程池
   * 若当前线程池中有空闲线程则使用该线程，否则重新创建一条线程，并加入线程池
   * 空闲线程默认超时时长为60秒，将从线程池中移除
   *
   * @return 创建完成的线程池
   */
  public static ExecutorService newCachedThreadPool(final String name) {
    // Core size 0 with a 60-second keep-alive lets the pool shrink to no threads when idle.
    return newThreadPool(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, name);
  }

  /**
   * 创建一个只拥有单条线程的线程池
   */
  public static ExecutorService newSingleThreadExecutor(final String name) {
    // One thread reading an unbounded FIFO queue runs tasks one at a time in submission order.
    return newThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS, name);
  }

  /**
   * 创建一个拥有固定线程数的定时器线程池
   *
   * @param corePoolSize 定时器线程池的线程数
   * @return 定时器线程池
   */
  public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, final String name) {
    ExecutorService executorService;
    synchronized (mExecutorServiceList) {
    executorService = findThreadPool(name);
    // A missing entry (null) also fails instanceof. If the name maps to a plain pool, a scheduled
    // pool is built and replaces it, and addThreadPool logs the duplicate.
    if (!(executorService instanceof ScheduledExecutorService)) {
      executorService = new ScheduledThreadPoolExecutor(corePoolSize, new DefaultThreadFactory(name)) {
        @Override
        public void shutdown() {
          super.shutdown();
          releaseThreadPool(this, name);
        }

        @Override
        public List<Runnable> shutdownNow() {
          List<Runnable> retRunnables = super.shutdownNow();
          releaseThreadPool(this, name);
          return retRunnables;
        }
      };
      addThreadPool(executorService, name);
    }
    }
    // Any ScheduledExecutorService in the registry was built by this method, so the cast holds.
    return (ScheduledThreadPoolExecutor) executorService;
  }

  /**
   * Names threads "<name>-<pool number>-thread-<thread number>". The first factory made for "io"
   * yields "io-1-thread-1", then "io-1-thread-2".
   */
  private static class DefaultThreadFactory implements ThreadFactory {
    /**
     * Static, so pool numbers count every factory created in the process, not per name.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    private DefaultThreadFactory(final String name) {
      SecurityManager securityManager = System.getSecurityManager();
      // Uses the security manager's thread group when one is installed, else the group of the
      // thread creating the factory.
      group = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
      if (TextUtils.isEmpty(name)) {
        // An empty name is only logged; the prefix then starts with "-", or with "null-" for null.
        Log.e(TAG, "thread pool name is empty, please fix!", new RuntimeException());
      }
      namePrefix = name + "-" + poolNumber.getAndIncrement() + "-thread-";
    }

    public Thread newThread(Runnable runnable) {
      // Stack size 0 leaves the platform default.
      Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);

      // New threads inherit daemon status and priority from the thread that triggers their
      // creation; both are reset so pool threads are always non-daemon at normal priority.
      if (thread.isDaemon()) {
        thread.setDaemon(false);
      }

      if (thread.getPriority() != Thread.NORM_PRIORITY) {
        thread.setPriority(Thread.NORM_PRIORITY);
      }

      return thread;
    }
  }
}
