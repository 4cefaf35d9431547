/*
 * Tests shelf photo and clip capture under Robolectric, from a WindVane page's bridge call to the
 * upload result the page receives. setUp runs the launch jobs that the router, WindVane bridge and
 * services need. It gives camera 0 a back-facing orientation and routes RxJava's computation
 * scheduler to a TestScheduler. Recording progress then moves only when a test advances that
 * clock. Steps that need more than one main-looper pass, such as uploads and recorder setup, are
 * awaited with waitFor. Tests reach the record screen's private managers through ReflectionHelpers
 * to drive preview frames and inspect the recorder.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppConfigJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.AppKeyJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.BusinessJobSet;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.DepBridgeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.OrangeJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.RouterJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.ServiceManagerJob;
import com.alibaba.mmc.ruyistore.common.core.launch.jobs.WindVaneInitJob;
import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;
import com.alibaba.wireless.lst.common.router.Forward;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.wc.core.WVBridgeEngineDelegate;
import com.tencent.mmkv.MMKV;
import com.uploader.server.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Shelf photos as a page takes them: the VideoRecord bridge opens the record screen by its route,
 * a tap there takes a photo and a long press records a clip, the play screen shows or plays it,
 * and "use" uploads it and hands url, ossKey and type back to the page. The camera delivers a
 * real JPEG (Robolectric's camera gives none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShelfRecordTest.PictureCamera.class)
public class ShelfRecordTest {
    /**
     * The address the router opens in WindvaneActivity.
     */
    private static final String PAGE = "https://m.shop.example/shelf/record.html";

    /**
     * Replaces Camera.takePicture. It hands the shared JPEG to the jpeg callback at once, together
     * with the real Camera, and never calls the shutter or raw callbacks.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Filled in setUp and shared by every shadow instance.
         */
        static byte[] jpeg;
        @RealObject
        Camera real;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    private Application app;
    /**
     * The test clock: time passes only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, OrangeJob.class, ProcessSelector.Process.ALL,
                DepBridgeJob.class, WindVaneInitJob.class, ServiceManagerJob.class, RouterJob.class,
                ProcessSelector.Process.ALL, BusinessJobSet.class);
        // Camera 0 is back-facing with a 90-degree orientation, which the photo test's portrait
        // check relies on.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40x30 landscape bitmap, compressed to JPEG at quality 90.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        PictureCamera.jpeg = out.toByteArray();
        // Every computation-scheduler lookup returns the test clock until tearDown resets the
        // plugins.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Resetting restores the default schedulers, so the clock does not carry over into other
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void pagesRecordCallOpensTheRecordScreenAndAPhotoComesBackAsAnUploadedFile() throws Exception {
        // Forward.to starts WindvaneActivity; the test builds that activity from the intent it
        // started.
        Forward.to(app, PAGE);
        WindvaneActivity page = Robolectric.buildActivity(WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The "__windvane__" JavaScript interface is the bridge that page scripts call.
        WVBridgeEngineDelegate bridge = (WVBridgeEngineDelegate) shadowOf(Screens.webView(page.getWindow().getDecorView()))
                .getJavascriptInterface("__windvane__");
        // The URL names VideoRecord with callback id 5, method recordVideo and empty parameters;
        // id 5 comes back in onSuccess('5', ...).
        bridge.call("hybrid://VideoRecord:5/recordVideo?{}");

        ShadowActivity.IntentForResult route = shadowOf(page).getNextStartedActivityForResult();
        // The bridge starts the record screen for result with request code 2313.
        assertEquals(2313, route.requestCode);
        // Resolving the intent shows that the route maps to VideoAndImageRecordActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(route.intent, 0);
        assertEquals(VideoAndImageRecordActivity.class.getName(), target.activityInfo.name);

        VideoAndImageRecordActivity record = Robolectric.buildActivity(VideoAndImageRecordActivity.class, new Intent(route.intent)).setup().get();
        // The loop stops at the first null, so the next entry it lists is the preview.
        while (shadowOf(record).getNextStartedActivityForResult() != null) {
            // the page's own start is still listed
        }
        // A plain tap on the record button takes a photo rather than recording.
        record.findViewById(R.id.media_record_pressed).performClick();
        // The preview start is polled because it may come only after later main-looper passes.
        ShadowActivity.IntentForResult preview = waitForStarted(record);
        assertEquals(VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE, preview.requestCode);
        assertEquals("img", preview.intent.getStringExtra("type"));
        String photo = preview.intent.getStringExtra("url");
        // the picture is kept upright: the camera's 90 degrees turn the 40x30 frame to portrait
        Bitmap kept = BitmapFactory.decodeFile(photo);
        assertTrue(kept.getHeight() > kept.getWidth());

        // For the "img" type, the play screen shows its image view.
        MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class, preview.intent).setup().get();
        assertEquals(View.VISIBLE, ((ImageView) play.findViewById(R.id.media_play_image)).getVisibility());
        Intent result = use(play);
        // The preview's "img" becomes "image" in the result returned after the upload.
        assertEquals("image", result.getStringExtra("type"));
        // The uploaded bytes equal the saved photo file.
        assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), UploadServer.file(result.getStringExtra("url")));

        // The record screen finishes once the play screen returns RESULT_OK.
        shadowOf(record).receiveResult(preview.intent, Activity.RESULT_OK, result);
        assertTrue(record.isFinishing());
        // The record screen's result is passed on to the page, and the bridge answers the page's
        // callback 5.
        shadowOf(page).receiveResult(route.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        String answer = shadowOf(Screens.webView(page.getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:window.WindVane&&window.WindVane.onSuccess('5',"));
        // The JSON between the first '{' and the last '}' is parsed; its "data" holds url, ossKey
        // and type.
        JSONObject data = JSON.parseObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1))
                .getJSONObject("data");
        assertEquals(result.getStringExtra("url"), data.getString("url"));
        assertEquals(result.getStringExtra("ossKey"), data.getString("ossKey"));
        assertEquals("image", data.getString("type"));
    }

    @Test
    public void aRecordedClipIsKeptAndPlayedBackThenUploaded() throws Exception {
        // With the microphone granted, a long press records instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A 720P profile for camera 0 lets the recorder be set up; the next test leaves it out.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, 0, 2, 30, 3000000, 30, 1280, 720, 3, 128000, 44100, 1));
        VideoAndImageRecordActivity record = Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
        Object manager = ReflectionHelpers.getField(record, "videoRecordManager");
        Object processer = ReflectionHelpers.getField(manager, "videoRecordProcesser");
        Camera camera = ((lnn.camera.CameraMangerWrapper) ReflectionHelpers.getField(processer, "cameraMangerWrapper")).getCamera();
        // One empty preview frame is delivered through the camera's preview callback.
        shadowOf(camera).invokePreviewCallback(new byte[16]);

        CircularProgressView button = record.findViewById(R.id.media_record_pressed);
        button.performLongClick();
        // Waits until the recorder exists and its shadow reports STATE_RECORDING.
        waitFor(() -> ReflectionHelpers.getField(processer, "mMediaRecorder") != null
                && ((ShadowMediaRecorder) Shadow.extract(ReflectionHelpers.getField(processer, "mMediaRecorder"))).getState()
                == ShadowMediaRecorder.STATE_RECORDING);
        // what the device's recorder writes to the clip's file
        String clip = ReflectionHelpers.getField(manager, "outputFilePath");
        // Eight bytes written to the clip path, so the upload's content can be compared later.
        byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(new File(clip).toPath(), recorded);

        // past the shortest clip (progress 15) the ring has moved and release completes the clip
        clock.advanceTimeBy(1500 + 100 * 30, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.getProgress() >= 15);
        // ACTION_UP ends the long press. The preview then starts with type "video" and the clip's
        // path, and the ring drops back to 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowActivity.IntentForResult preview = shadowOf(record).getNextStartedActivityForResult();
        assertEquals("video", preview.intent.getStringExtra("type"));
        assertEquals(clip, preview.intent.getStringExtra("url"));
        assertEquals(0, button.getProgress());

        // Registers a 3000 ms duration for the clip's data source so the shadow player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class, preview.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // For the "video" type, the play screen puts VideoRecordPlayFragment in its container.
        Object fragment = play.getSupportFragmentManager().findFragmentById(R.id.media_play_container);
        assertTrue(fragment instanceof VideoRecordPlayFragment);
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "mediaPlayer"), "mediaPlayer");
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        // The fragment's player has started on the clip and plays it in a loop.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());
        assertEquals(DataSource.toDataSource(clip), shadowPlayer.getDataSource());
        assertTrue(player.isLooping());

        Intent result = use(play);
        assertEquals("video", result.getStringExtra("type"));
        assertArrayEquals(recorded, UploadServer.file(result.getStringExtra("url")));
        // The clip's ossKey carries the ".mp4" extension.
        assertTrue(result.getStringExtra("ossKey").endsWith(".mp4"));
    }

    @Test
    public void aRecorderThatCannotBeSetUpOpensNoPreview() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // no camcorder profile is added: setting up the recorder fails
        VideoAndImageRecordActivity record = Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
        // The same private fields are used as in the clip test, to reach the camera and feed it a
        // frame.
        Object processer = ReflectionHelpers.getField(ReflectionHelpers.getField(record, "videoRecordManager"), "videoRecordProcesser");
        Camera camera = ((lnn.camera.CameraMangerWrapper) ReflectionHelpers.getField(processer, "cameraMangerWrapper")).getCamera();
        shadowOf(camera).invokePreviewCallback(new byte[16]);

        CircularProgressView button = record.findViewById(R.id.media_record_pressed);
        button.performLongClick();
        // There is no recorder state to wait for here, so a fixed 500 ms wait comes before the
        // clock moves.
        Thread.sleep(500);
        clock.advanceTimeBy(1500 + 100 * 30, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // No preview is opened and the ring is reset to 0.
        assertEquals(null, shadowOf(record).getNextStartedActivityForResult());
        assertEquals(0, button.getProgress());
    }

    @Test
    public void anAlbumPickIsUploadedAndItsTypeToldFromTheFile() throws Exception {
        // Storage permissions are granted so the album pick can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Forward.to(app, PAGE);
        WindvaneActivity page = Robolectric.buildActivity(WindvaneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WVWebView web = Screens.webView(page.getWindow().getDecorView());
        ((WVBridgeEngineDelegate) shadowOf(web).getJavascriptInterface("__windvane__")).call("hybrid://VideoRecord:6/album?{}");
        // The call shows a choice dialog, and its image option opens the picker.
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.image).performClick();
        // Entries other than request code 66 are skipped; 66 is the picker's request.
        while (shadowOf(page).peekNextStartedActivityForResult() != null
                && shadowOf(page).peekNextStartedActivityForResult().requestCode != 66) {
            shadowOf(page).getNextStartedActivityForResult();
        }
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A 4-byte file starting with the PNG signature bytes, saved as "shelf.png".
        File picked = new File(app.getCacheDir(), "shelf.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G'};
        Files.write(picked.toPath(), bytes);
        // The picker returns the file as a file Uri.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // The answer arrives after the upload, so the page's evaluated script is polled.
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("onSuccess('6'"));
        // The regex removes everything before the first '{' and after the last '}', leaving the
        // JSON object.
        JSONObject data = JSON.parseObject(shadowOf(web).getLastEvaluatedJavascript().replaceAll("^[^{]*|[^}]*$", ""))
                .getJSONObject("data");
        assertEquals("image", data.getString("type"));
        assertTrue(data.getString("ossKey"), data.getString("ossKey").endsWith(".png"));
        assertArrayEquals(bytes, UploadServer.file(data.getString("url")));
    }

    @Test
    public void refusedMicrophoneRecordsNothing() {
        // RECORD_AUDIO is not granted, so the long press asks for it.
        VideoAndImageRecordActivity record = Robolectric.buildActivity(VideoAndImageRecordActivity.class).setup().get();
        record.findViewById(R.id.media_record_pressed).performLongClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(record).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The request is answered with a denial for the one permission asked.
        record.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The denial shows this toast text.
        assertEquals("录制视频需要开启权限", ShadowToast.getTextOfLatestToast());
        Object manager = ReflectionHelpers.getField(record, "videoRecordManager");
        // The recorder never started and no output path was set.
        assertFalse(ReflectionHelpers.<Boolean>getField(manager, "hasStartMediaRecorder"));
        assertEquals(null, ReflectionHelpers.getField(manager, "outputFilePath"));
    }

    /** Taps "use" and waits for the upload to answer; the screen ends with RESULT_OK. */
    private Intent use(MediaPlayActivity play) throws Exception {
        // Taps the confirm button and returns the result intent after checking that it carries a
        // url.
        play.findViewById(R.id.media_play_confirm).performClick();
        waitFor(play::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        Intent result = shadowOf(play).getResultIntent();
        assertNotNull(result.getStringExtra("url"));
        return result;
    }

    /**
     * Polls until the activity starts something for result; the array carries the value out of the
     * lambda.
     */
    private ShadowActivity.IntentForResult waitForStarted(Activity activity) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /**
     * Each round idles the main looper and then sleeps 20 ms. It fails with "timed out" once the
     * 5000 ms deadline has passed with the condition still false.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
