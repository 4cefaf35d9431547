package com.alibaba.mmc.ruyistore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the program as a user would under Robolectric: runs the main thread while the program's
 * own threads work, starts the activities it asks for, taps views, and leaves each screen readable
 * (a PNG of the window with its dialogs under target/start/, and the texts on it).
 */
public final class Screens {
    private static final File DIR = new File("target/start");
    private static final List<ActivityController<? extends Activity>> LAUNCHED = new ArrayList<>();
    private static int sCount;

    private Screens() {
    }

    /** Runs the main thread, simulated time passing, until the probe gives a value (not null, not false). */
    public static <T> T waitFor(String what, Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main thread's due tasks until the condition holds, while the program's other threads
     * work; fails after 30 s.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The WindVane web view in a view tree, or null. */
    public static WVWebView webView(View view) {
        if (view instanceof WVWebView) {
            return (WVWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WVWebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A 640x480 NV21 preview frame (the camera's preview size) with the code in its middle. */
    public static byte[] frame(String text, BarcodeFormat format) throws Exception {
        int width = 640;
        int height = 480;
        BitMatrix code = new MultiFormatWriter().encode(text, format, 160, 160);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * Runs the app's ImageBrowser that a screen started with browse, the system picker it opens
     * answering with picked; the browser has finished with its result when this returns.
     */
    public static ImageBrowser pickInImageBrowser(Intent browse, Intent picked) throws Exception {
        ImageBrowser browser = Robolectric.buildActivity(ImageBrowser.class, browse).setup().get();
        Intent pick = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, picked);
        waitUntil(browser::isFinishing);
        return browser;
    }

    /** Lets the main thread and the program's threads settle for a while of simulated time. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the program to start an activity, then creates, starts and resumes it. */
    public static Activity launchNext(Application app) throws Exception {
        Intent intent = waitFor("an activity to start", () -> shadowOf(app).getNextStartedActivity());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent() != null
                ? intent.getComponent().getClassName()
                : resolve(intent));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
        LAUNCHED.add(controller);
        settle();
        return controller.get();
    }

    /** The user leaves the app: each activity still there is paused and stopped, the top one first. */
    public static void leaveApp() throws Exception {
        for (int i = LAUNCHED.size() - 1; i >= 0; i--) {
            if (!LAUNCHED.get(i).get().isFinishing()) {
                LAUNCHED.get(i).pause().stop();
            }
        }
        settle();
    }

    /** The user comes back: the top activity still there is restarted and resumed. */
    public static void returnToApp() throws Exception {
        for (int i = LAUNCHED.size() - 1; i >= 0; i--) {
            if (!LAUNCHED.get(i).get().isFinishing()) {
                LAUNCHED.get(i).restart().resume();
                break;
            }
        }
        settle();
    }

    private static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** The dialogs now showing over the activity, oldest first. */
    public static List<Dialog> dialogs(Activity activity) {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && contextOf(dialog) == activity) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static Activity contextOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The top window's root view: the last dialog showing, else the activity's. */
    public static View top(Activity activity) {
        List<Dialog> showing = dialogs(activity);
        return showing.isEmpty() ? activity.getWindow().getDecorView()
                : showing.get(showing.size() - 1).getWindow().getDecorView();
    }

    /** Taps the view with this id in the top window. */
    public static void tap(Activity activity, int id) throws Exception {
        View view = top(activity).findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
        }
        view.performClick();
        settle();
    }

    /** Writes the screen (activity window, then each dialog over a dim layer) and prints its texts. */
    public static File show(String name, Activity activity) throws Exception {
        settle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        captionWebPages(decor, canvas);
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        for (Dialog dialog : dialogs(activity)) {
            View view = dialog.getWindow().getDecorView();
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            canvas.drawColor(0x99000000);
            int save = canvas.save();
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restoreToCount(save);
            texts.append("  -- dialog --\n");
            texts(view, texts);
        }
        DIR.mkdirs();
        File file = new File(DIR, String.format("%02d-%s.png", ++sCount, name.replaceAll("[^A-Za-z0-9]+", "-")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " -> " + file.getPath());
        System.out.print(texts);
        return file;
    }

    /** A web view draws nothing here: its page's address is written where the page would be. */
    private static void captionWebPages(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setTextSize(14 * view.getResources().getDisplayMetrics().scaledDensity);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String caption = "web page " + ((WebView) view).getUrl();
            float x = at[0] + paint.getTextSize();
            float y = at[1] + 2 * paint.getTextSize();
            while (!caption.isEmpty()) {
                int n = Math.max(1, paint.breakText(caption, true, canvas.getWidth() - x - paint.getTextSize(), null));
                canvas.drawText(caption.substring(0, n), x, y, paint);
                caption = caption.substring(n);
                y += 1.5f * paint.getTextSize();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                captionWebPages(group.getChildAt(i), canvas);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [web page ").append(((WebView) view).getUrl()).append("]\n");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(view instanceof Button ? "  [" + text + "]\n" : "  " + text + "\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
