/*
 * Builds one shared center on first use that holds scenes and components, each found by name, and
 * runs a scene's component chain on a single background thread. Callers register, then call
 * loadScene, which loads the scene and prepares the lifecycle components named in its graph, then
 * call syncProcess off the main thread. syncProcess checks the scene, reports the check to the
 * monitor, returns a default result when the scene's config marks it degraded, and otherwise posts
 * the chain to the worker and blocks up to four seconds for its output. destroy quits the worker
 * thread.
 */
package lnn.center;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lnn.compoment.AbstractLNNLifecycleComponent;
import lnn.compoment.LNNBusinessLicenseComponent;
import lnn.compoment.LNNCargoComponent;
import lnn.compoment.LNNComponent;
import lnn.compoment.LNNPicQualityDataAdapterComponent;
import lnn.compoment.LNNPicQualityLifecycleComponent;
import lnn.data.LNNDataStream;
import lnn.monitor.LNNMonitor;
import lnn.scene.BusinessLineScene;
import lnn.scene.CargoQualityScene;
import lnn.scene.LNNScene;
import lnn.scene.SnapShelfPicQuliatyScene;
import lnn.setting.DefaultResultForSceneDegrade;
import lnn.setting.LNNSceneConfig;
import lnn.setting.LNNSetting;
import lnn.util.LogUtil;

public class LNNCenterDefaultImpl implements LNNCenter {
    private static final String TAG = "LNNCenterDefaultImpl";

    private static volatile LNNCenterDefaultImpl INSTANCE;

    /**
     * Double-checked locking on the volatile field: only the first caller builds the instance and
     * registers three scenes with their components, so later calls ignore the context argument.
     */
    public static LNNCenterDefaultImpl getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LNNCenterDefaultImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LNNCenterDefaultImpl();
                    INSTANCE.register(new SnapShelfPicQuliatyScene());
                    INSTANCE.registerComponent(new LNNPicQualityDataAdapterComponent("snapshelf_pic_quality_data"));
                    INSTANCE.registerComponent(new LNNPicQualityLifecycleComponent(context.getApplicationContext(), "snapshelf_pic_quality"));
                    INSTANCE.register(new BusinessLineScene());
                    INSTANCE.registerComponent(new LNNBusinessLicenseComponent("BusinessLicense", context.getApplicationContext()));
                    INSTANCE.register(new CargoQualityScene());
                    INSTANCE.registerComponent(new LNNCargoComponent("Cargo", context.getApplicationContext()));
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Each list is guarded by synchronizing on itself, and contains uses equals, so registering an
     * equal scene or component again keeps only the first.
     */
    private List<LNNScene> registerLNNScenes = new LinkedList<LNNScene>();
    private List<LNNComponent> registerComponent = new LinkedList<LNNComponent>();

    /**
     * One worker looper, so syncProcess calls from several threads run their chains one after
     * another.
     */
    private HandlerThread processThreadHandler;
    private Handler handler;

    private LNNCenterDefaultImpl() {
        processThreadHandler = new HandlerThread("执行线程");
        processThreadHandler.start();
        handler = new Handler(processThreadHandler.getLooper());
    }

    @Override
    public void register(LNNScene scene) {
        synchronized (registerLNNScenes) {
            if (!registerLNNScenes.contains(scene)) {
                registerLNNScenes.add(scene);
            }
        }
    }

    @Override
    public void registerComponent(LNNComponent component) {
        synchronized (registerComponent) {
            if (!registerComponent.contains(component)) {
                registerComponent.add(component);
            }
        }
    }

    @Override
    public void loadScene(String scene) {
        // An unregistered name does nothing; a graph name with no registered component yields
        // null, which fails instanceof and is skipped.
        LNNScene lnnScene = getScene(scene);
        if (lnnScene != null) {
            lnnScene.load();

            for (String componentName : lnnScene.graph()) {
                LNNComponent component = getComponent(componentName);
                if (component instanceof AbstractLNNLifecycleComponent) {
                    ((AbstractLNNLifecycleComponent) component).prepare();
                }
            }
        }
    }

    public LNNDataStream syncProcess(final LNNDataStream input, final String sceneName) {
        // Throws before the degrade check, so an unregistered or unloaded scene fails even when
        // its config is degraded.
        final List<LNNComponent> list = getLnnComponentsAndCheckBeforeProcess(sceneName);

        final LNNDataStream resultDataStream = new LNNDataStream();
        LNNSceneConfig lnnSceneConfig = LNNSetting.loadConfigOfScene(sceneName);
        if (lnnSceneConfig != null && lnnSceneConfig.degrade) {
            LstTracker.newCustomEvent("LNNCenterDefaultImpl").control(sceneName).property("degrade", "true").send();
            resultDataStream.in = DefaultResultForSceneDegrade.getDefaultResultForSceneDegrade(sceneName);
            return resultDataStream;
        }
        final Object object = new Object();
        // The flag lives in an array because the anonymous class can only capture final locals; it
        // also covers a worker that finishes before the caller starts waiting.
        final boolean[] done = new boolean[1];
        handler.post(new Runnable() {
            @Override
            public void run() {
                LNNDataStream tempStream = input;
                for (LNNComponent component : list) {
                    if (component != null) {
                        // Each output is rewrapped as the next input: for components A then B, B
                        // receives a stream whose in is A's out. A null return stops the chain and
                        // leaves the result empty.
                        tempStream = component.process(tempStream);
                        if (tempStream == null) {
                            LogUtil.i(TAG, "计算结果返回null");
                            break;
                        } else {
                            LNNDataStream inDataStream = new LNNDataStream();
                            inDataStream.in = tempStream.out;
                            tempStream = inDataStream;
                        }
                    }
                }
                synchronized (object) {
                    // tempStream still equals input only when every list entry was null, so no
                    // component ran and the result stays empty.
                    if (tempStream != null && tempStream != input) {
                        resultDataStream.in = tempStream.in;
                        LogUtil.i(TAG, "in:" + tempStream.in);
                    }
                    done[0] = true;
                    object.notifyAll();
                }
            }
        });

        // Wait at most 4 seconds for the processing thread to deliver a result
        synchronized (object) {
            try {
                // Remaining time is recomputed after each wake so early wakeups never stretch the
                // total past 4000 ms; woken at 1500 ms with done false, the next wait is 2500 ms.
                long deadline = System.currentTimeMillis() + 4000;
                long remaining = 4000;
                while (!done[0] && remaining > 0) {
                    object.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns whatever result has been set so far.
                Thread.currentThread().interrupt();
            }
        }
        // On timeout the worker still holds resultDataStream and may set its in after this return.
        return resultDataStream;
    }

    private List<LNNComponent> getLnnComponentsAndCheckBeforeProcess(String sceneName) {
        // 500 marks main-thread or unloaded-scene calls and 404 an unregistered scene; the
        // empty-component case throws with the code left at 200.
        String resultCode = "200";
        try {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                resultCode = "500";
                throw new RuntimeException("禁止在主线程执行");
            }

            LNNScene scene = getScene(sceneName);
            if (scene == null) {
                resultCode = "404";
                throw new RuntimeException("必须要先注册Scene");
            }

            if (!scene.isLoad()) {
                resultCode = "500";
                throw new RuntimeException("Scene 必须要先load");
            }

            List<LNNComponent> components = getComponents(scene);
            // getComponents always returns a list, so this fires only for an empty graph; entries
            // may still be null for unregistered names.
            if (components == null || components.isEmpty()) {
                throw new RuntimeException("没有相关Component组件");
            }
            return components;
        } finally {
            // Report the check result whether it passed or failed
            HashMap<String, String> params = new HashMap<>();
            params.put("scene", sceneName);
            params.put("result", resultCode);
            if (LNNMonitor.tracer() != null) {
                LNNMonitor.tracer().traceDomain("center", "process", params);
            }
        }
    }

    @Override
    public void destroy() {
        if (processThreadHandler != null) {
            // quit discards queued messages; later posts are not run, so a subsequent syncProcess
            // waits the full four seconds and returns an empty result.
            processThreadHandler.quit();
        }
    }

    /**
     * Keeps graph order and adds null for any name with no registered component.
     */
    private List<LNNComponent> getComponents(LNNScene scene) {
        List<LNNComponent> components = new LinkedList<LNNComponent>();
        for (String componentName : scene.graph()) {
            components.add(getComponent(componentName));
        }
        return components;
    }

    /**
     * Linear scan returning the first match; TextUtils.equals treats two nulls as equal.
     */
    private LNNScene getScene(String scene) {
        synchronized (registerLNNScenes) {
            for (LNNScene lnnScene : registerLNNScenes) {
                if (TextUtils.equals(lnnScene.name(), scene)) {
                    return lnnScene;
                }
            }
            return null;
        }
    }

    /**
     * Same first-match lookup as getScene, by component name.
     */
    private LNNComponent getComponent(String name) {
        synchronized (registerComponent) {
            for (LNNComponent component : registerComponent) {
                if (TextUtils.equals(component.getName(), name)) {
                    return component;
                }
            }
            return null;
        }
    }
}
