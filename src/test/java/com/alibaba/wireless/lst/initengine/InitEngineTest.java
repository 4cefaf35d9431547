/*
 * Drives InitEngine under Robolectric: each test registers key, normal or delayed jobs and then
 * calls asyncStart. Every recording job appends its simple class name to RUN and its thread name
 * to THREADS, so order and threading are asserted by reading those shared lists. setUp empties
 * both lists and calls InitEngineTestSupport.freshProcess, which resets the engine's static
 * wrapper cache and sets the main process name. Work on background threads is awaited by polling
 * RUN. The main looper is then idled, because Robolectric runs posted and delayed main-thread
 * tasks only when the test advances or idles it.
 */
package com.alibaba.wireless.lst.initengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.wireless.lst.initengine.job.JobWrapper;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Drives InitEngine as MainApplication and SplashActivity do.
 */
@RunWith(RobolectricTestRunner.class)
public class InitEngineTest {
    /**
     * Synchronized because key jobs append from the test thread while the other jobs append from
     * engine worker threads, as the thread-name assertions show.
     */
    static final List<String> RUN = Collections.synchronizedList(new ArrayList<String>());
    static final List<String> THREADS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * getClass() gives the concrete subclass, so one start method records a distinct name for each
     * job, such as "Key1".
     */
    abstract static class Recording implements IJob {
        @Override
        public void start(Application app) {
            RUN.add(getClass().getSimpleName());
            THREADS.add(Thread.currentThread().getName());
        }
    }

    public static class SplashScreen extends Activity { }
    public static class MainScreen extends Activity { }

    private Application app;

    @Before
    public void setUp() throws Exception {
        RUN.clear();
        THREADS.clear();
        app = RuntimeEnvironment.getApplication();
        InitEngineTestSupport.freshProcess(app, app.getPackageName());
    }

    /**
     * Every test uses the same splash and main screens and a 3000 ms delay for delayed jobs. When
     * needAuthorize is true, asyncStart runs nothing until authorize() is called.
     */
    private void initEngine(boolean needAuthorize) {
        InitEngine.init(app, SplashScreen.class, MainScreen.class, needAuthorize);
        InitEngine.setDelayedTime(3000);
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, until RUN holds count entries. It does not
     * fail on timeout, so the caller's assertions report the shortfall. It then idles the main
     * looper so that callbacks posted by finished jobs run.
     */
    private static void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && RUN.size() < count; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class Key1 extends Recording { }
    public static class Key2 extends Recording { }
    public static class Normal1 extends Recording { }
    public static class Normal2 extends Recording { }
    public static class Delayed1 extends Recording { }

    @Test
    public void keyThenNormalThenDelayedJobsRunOnceInOrder() throws Exception {
        initEngine(false);
        InitEngine.addKeyJob(Key1.class);
        InitEngine.addKeyJob(Key2.class, ProcessSelector.Process.ALL);
        InitEngine.addJob(Normal1.class);
        InitEngine.addJob(Normal2.class);
        InitEngine.addDelayedJob(Delayed1.class);
        InitEngine.asyncStart();

        // key jobs ran on the calling thread before asyncStart returned
        assertEquals(Arrays.asList("Key1", "Key2"), new ArrayList<>(RUN));
        // Index 0 is Key1, and it ran on the test thread itself.
        assertEquals(Thread.currentThread().getName(), THREADS.get(0));
        waitFor(4);
        assertEquals(Arrays.asList("Key1", "Key2", "Normal1", "Normal2"), new ArrayList<>(RUN));
        // Index 2 is Normal1, which ran on an engine worker thread whose name starts with this
        // prefix.
        assertTrue(THREADS.get(2).startsWith("init-engine #"));

        // the delay counts from the main screen's creation
        Robolectric.buildActivity(MainScreen.class).create();
        // This advances main-looper time by 2900 ms, 100 short of the 3000 ms delay. The real
        // sleep gives a job released too early time to finish on its worker, so RUN must still
        // hold 4 entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        Thread.sleep(100);
        assertEquals(4, RUN.size());
        // Another 200 ms takes the total to 3100, past the delay, which releases Delayed1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(5);
        assertEquals("Delayed1", RUN.get(4));

        // A second start must run nothing again, so RUN stays at 5 entries.
        InitEngine.asyncStart();
        Thread.sleep(100);
        assertEquals(5, RUN.size());
    }

    public static class AllProcesses extends Recording { }
    public static class MainOnly extends Recording { }
    public static class DelayedAll extends Recording { }

    @Test
    public void otherProcessRunsOnlyAllProcessJobs() throws Exception {
        // The ":channel" suffix makes the process name differ from the package name, so the engine
        // treats this as a non-main process.
        InitEngineTestSupport.freshProcess(app, app.getPackageName() + ":channel");
        initEngine(false);
        InitEngine.addKeyJob(AllProcesses.class, ProcessSelector.Process.ALL);
        // MainOnly is registered without a selector and is skipped here, because the default
        // selector does not cover this process.
        InitEngine.addKeyJob(MainOnly.class);
        InitEngine.addDelayedJob(DelayedAll.class, ProcessSelector.Process.ALL);
        InitEngine.asyncStart();
        assertEquals(Collections.singletonList("AllProcesses"), new ArrayList<>(RUN));

        // no main screen in this process: the delay counts from the end of the normal jobs
        Thread.sleep(100);
        // The earlier sleep lets the normal phase end and schedule the delayed job; 3000 ms of
        // looper time then reaches the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(2);
        assertEquals(Arrays.asList("AllProcesses", "DelayedAll"), new ArrayList<>(RUN));
    }

    public static class Listened extends Recording { }
    public static class Throwing implements IJob {
        @Override
        public void start(Application app) {
            RUN.add("Throwing");
            throw new IllegalStateException("broken job");
        }
    }
    public static class AfterThrowing extends Recording { }

    @Test
    public void listenerHearsStartAndEndAndAFailingJobDoesNotStopTheOthers() throws Exception {
        // A plain list is enough because every job here is a key job, and both the jobs and the
        // listener run on the test thread.
        final List<String> events = new ArrayList<>();
        initEngine(false);
        InitEngine.setOnJobExecuteListener(new JobWrapper.OnJobExecuteListener() {
            @Override
            public void onStart(String jobName) {
                events.add("start " + jobName);
            }

            @Override
            public void onEnd(String jobName) {
                events.add("end " + jobName);
            }
        });
        InitEngine.addKeyJob(Listened.class);
        InitEngine.addKeyJob(Throwing.class);
        InitEngine.addKeyJob(AfterThrowing.class);
        InitEngine.asyncStart();
        // Key jobs have already run synchronously, so clearing the listener now keeps it from
        // reaching later tests.
        InitEngine.setOnJobExecuteListener(null);

        assertEquals(Arrays.asList("Listened", "Throwing", "AfterThrowing"), new ArrayList<>(RUN));
        // Throwing gets a start event but no end event. AfterThrowing still starts and ends, so
        // the exception reaches neither asyncStart nor the following jobs.
        assertEquals(Arrays.asList("start Listened", "end Listened", "start Throwing",
                "start AfterThrowing", "end AfterThrowing"), events);
    }

    public static class GatedKey extends Recording { }
    public static class GatedNormal extends Recording { }
    public static class LaterKey extends Recording { }

    @Test
    public void authorizeAndAsyncInitListenerGateTheJobs() throws Exception {
        final List<String> heard = new ArrayList<>();
        initEngine(true);
        InitEngine.addKeyJob(GatedKey.class);
        InitEngine.addJob(GatedNormal.class);
        InitEngine.asyncStart();
        // The sleep and idle give any released job time to run. With needAuthorize true, not even
        // the key job may run before authorize().
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RUN.isEmpty());

        // The listener is registered while the jobs are held, so it must stay silent until they
        // finish.
        InitEngine.registerAsyncInitListener(new InitEngine.AsyncInitListener() {
            @Override
            public void onAsyncInitFinished() {
                // Captures RUN at the moment of notification, which shows the listener is called
                // only after both the key job and the normal job have run.
                heard.add("after " + RUN);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());

        // Releases the held jobs, which run as before.
        InitEngine.authorize();
        waitFor(2);
        assertEquals(Collections.singletonList("after [GatedKey, GatedNormal]"), heard);

        // a later start remembers the grant; an unregistered listener hears nothing
        RUN.clear();
        heard.clear();
        // Initialising again with needAuthorize true while the earlier grant is remembered, so
        // LaterKey runs with no new authorize() call.
        initEngine(true);
        InitEngine.addKeyJob(LaterKey.class);
        InitEngine.registerAsyncInitListener(new InitEngine.AsyncInitListener() {
            @Override
            public void onAsyncInitFinished() {
                heard.add("late");
            }
        });
        // Unregistering before asyncStart means the "late" entry must never appear.
        InitEngine.unregisterAsyncInitListener();
        InitEngine.asyncStart();
        waitFor(1);
        // The extra sleep and idle leave room for a late listener callback, so its absence is
        // meaningful.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("LaterKey"), new ArrayList<>(RUN));
        assertFalse(heard.contains("late"));
    }
}
