/*
 * Exercises the photo plugins end to end against in-process servers. setUp brings up the jobs with
 * compress_video_threshold at 0, creates the OSS bucket and answers the Mtop token and publish-URL
 * APIs from OssServer, so the URL API fails for an object that was never stored. For TCWVPhoto,
 * pick registers a file with MediaStoreProvider, sends uploadPhoto, hands the result to the
 * picture selector's callback and waits for the answer. The WVCameraExt tests send takePhoto, find
 * the activity started for result and feed a result back through webView.onActivityResult. Every
 * bridge answer lands in the shared answers list that call fills.
 */
package com.alibaba.mmc.ruyistore.common.core.launch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.WVWebView;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.Screens;
import com.alibaba.sdk.android.oss.server.OssServer;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.ImageUtils;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.initengine.InitEngineTestSupport;
import com.alibaba.wireless.lst.initengine.process.ProcessSelector;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.taobao.orange.server.OrangeServer;
import com.tencent.mmkv.MMKV;
import com.uploader.server.UploadServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mtopsdk.gateway.MtopGateway;

/**
 * Pages take and upload photos through "TCWVPhoto" (a picked file is compressed, written to OSS
 * with a token from the server and answered with its published URL) and "WVCameraExt" (the
 * camera or album after MMCPermissionUtil's permission request, several pictures from the app's
 * picker, uploading through WindVane's default upload service).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * The bucket created in setUp and the endpoint that published URLs are built on; the video
     * test cuts everything up to the endpoint out of the cover URL to get its object key.
     */
    private static final String BUCKET = "ruyi-pos-ai";
    private static final String ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";
    /** content:// uri -> {type, file path}, as the media store answers them. */
    private static final Map<Uri, String[]> MEDIA = new HashMap<>();

    private Application app;
    private WVWebView webView;
    /**
     * Every bridge answer, success or failure, in arrival order; JUnit makes a new instance per
     * test, so it starts empty.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Serves the media authority from MEDIA: getType returns the stored type and query a single
     * DATA row holding the file path; inserts, deletes and updates change nothing.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return MEDIA.get(uri)[0]; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{MEDIA.get(uri)[1]});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInfo.INSTANCE.init(app);
        MMKV.initialize(app);
        // Set before the jobs start; the video test expects its 64 KB clip to come out compressed.
        OrangeServer.put("app_update", "compress_video_threshold", "0");
        InitEngineTestSupport.runKeyJobs(app, AppKeyJob.class, ProcessSelector.Process.ALL,
                AppConfigJob.class, ProcessSelector.Process.ALL, MTOPJob.class, ProcessSelector.Process.ALL,
                OrangeJob.class, ProcessSelector.Process.ALL, WindVaneInitJob.class, ServiceManagerJob.class, UploaderJob.class);
        OssServer.reset();
        OssServer.createBucket(BUCKET);
        // The token API hands out a fresh OssServer token, issued with 3600, wrapped under module
        // as the client reads it.
        MtopGateway.register("mtop.alibaba.lst.oss.token.write.get", call -> MtopGateway.Reply.success(
                new JSONObject().put("module", new JSONObject(OssServer.issueToken(3600)))));
        // The publish-URL API answers the object's URL only if the object is stored, and otherwise
        // FAIL_BIZ_NO_OBJECT.
        MtopGateway.register("mtop.alibaba.lst.oss.publish.url.get", call -> {
            String key = call.data().getString("objectKey");
            return OssServer.object(BUCKET, key) == null ? MtopGateway.Reply.error("FAIL_BIZ_NO_OBJECT", "no object")
                    : MtopGateway.Reply.success(new JSONObject().put("module", OssServer.url(ENDPOINT, BUCKET, key)));
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A plain Activity hosts the web view; tests later reach it through webView.getContext()
        // to find activities started for result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WVWebView(activity);
        activity.setContentView(webView);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the program starts
    public void aPickedPictureIsCompressedUploadedAndAnsweredWithItsUrl() throws Exception {
        File picture = new File(app.getCacheDir(), "picked.png");
        // 1800x1200 opaque pixels with random colour from a fixed seed, so the PNG is large and
        // identical on each run.
        int[] pixels = new int[1800 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(pixels, 1800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject data = pick("image/png", picture, "{\"type\":\"1\"}").getJSONObject("data");

        String key = data.getString("ossKey");
        // 32 hex digits under user/post/image with a .jpg ending, although a PNG was picked.
        assertTrue(key, key.matches("user/post/image/[0-9a-f]{32}\\.jpg"));
        assertEquals(OssServer.url(ENDPOINT, BUCKET, key), data.getString("url"));
        assertEquals("image", data.getString("mimeType"));
        // stored as Luban compresses a 1800x1200 picture: half its sides, as JPEG
        File stored = new File(app.getCacheDir(), "stored.jpg");
        byte[] bytes = OssServer.object(BUCKET, key);
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write(bytes);
        }
        assertEquals(900, (int) ImageUtils.getImageSize(stored.getPath()).getFirst());
        assertEquals(600, (int) ImageUtils.getImageSize(stored.getPath()).getSecond());
        assertTrue(bytes.length < picture.length());
    }

    @Test
    public void aVideoIsCompressedAndUploadedWithItsCover() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        // 64 KB of random bytes act both as the file on disk and as the track's sample data.
        byte[] samples = new byte[64 * 1024];
        new Random(2).nextBytes(samples);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(samples);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        // KEY_DURATION is in microseconds, so 65,400,000 is 65.4 s; the retriever gives the same
        // as 65400 ms and the answer reports 65 whole seconds.
        format.setLong(MediaFormat.KEY_DURATION, 65_400_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, samples);
        // The decoder passes its input through unchanged, so only the encoder shrinks the data.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // the encoder keeps a quarter of each frame
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 1024, (in, out) -> {
            in.limit(in.position() + in.remaining() / 4);
            out.put(in);
        }));
        // A frame at time 0 is the cover that gets uploaded next to the video.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");

        JSONObject data = pick("video/mp4", video, "{\"type\":1}").getJSONObject("data");

        String key = data.getString("ossKey");
        assertTrue(key, key.matches("user/post/video/[0-9a-f]{32}\\.mp4"));
        assertEquals("video", data.getString("mimeType"));
        assertEquals(65, data.getInt("videoDuration"));
        byte[] uploaded = OssServer.object(BUCKET, key);
        // The uploaded video is non-empty and shorter than the 64 KB source, as the
        // quarter-keeping encoder makes it.
        assertTrue(uploaded.length > 0 && uploaded.length < samples.length);
        String cover = data.getString("videoCoverUrl");
        // The cover's key is whatever follows the endpoint and its slash in the URL; that object
        // must exist in the bucket.
        assertNotNull(OssServer.object(BUCKET, cover.substring(cover.indexOf(ENDPOINT) + ENDPOINT.length() + 1)));
    }

    @Test
    public void anUploadTheServerRefusesReachesThePageAsAnError() throws Exception {
        // Resetting after setUp leaves the server without the bucket, so the write is refused.
        OssServer.reset();
        File picture = new File(app.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Publish calls are counted before and after; equal counts show no URL was asked for the
        // refused object.
        long published = publishCalls();
        JSONObject answer = pick("image/png", picture, "{\"type\":\"1\"}");
        assertEquals("HY_FAILED", answer.getString("ret"));
        assertEquals("CLIENT_ERROR", answer.getString("code"));
        assertEquals("the object the server refused is not published", published, publishCalls());
    }

    @Test
    public void aCameraCallWithoutThePermissionExplainsAndOffersTheSettings() throws Exception {
        // With camera denied nothing starts; the dialog takes its title from permissionInfo's
        // camera explainTitle, and its positive button opens this app's details settings without
        // the page getting any answer.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        call("hybrid://WVCameraExt:7/takePhoto?" + Uri.encode("{\"mode\":\"camera\",\"permissionInfo\":{\"storage\":{\"explainTitle\":\"需要存储\"},\"camera\":{\"explainTitle\":\"需要相机\"}}}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("需要相机", ((TextView) dialog.findViewById(R.id.lst_alert_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.lst_alert_message)).getText().toString().contains("相机功能不可用"));
        dialog.findViewById(R.id.lst_alert_positive).performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(answers.isEmpty());

        // with the permission the camera opens
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // permissionInfo is left out here; with the permission granted the image capture intent
        // starts at once.
        call("hybrid://WVCameraExt:8/takePhoto?" + Uri.encode("{\"mode\":\"camera\"}"));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anAlbumPictureTakenWithUploadIsLeftOnTheServerAndAnsweredWithItsUrl() throws Exception {
        File picture = new File(app.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Photo mode starts ACTION_PICK for result; the test answers with a file uri and
        // RESULT_OK.
        call("hybrid://WVCameraExt:9/takePhoto?" + Uri.encode("{\"mode\":\"photo\",\"type\":\"1\"}"));
        ShadowActivity.IntentForResult pick = shadowOf((Activity) webView.getContext()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        webView.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Idles the main looper on each poll so answers posted to it get delivered.
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !answers.isEmpty();
        });

        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(answer.toString(), "HY_SUCCESS", answer.getString("ret"));
        assertTrue(new File(answer.getString("localPath")).isFile());
        // localPath must be a file on disk, and the bytes at resourceURL must equal the picked
        // file exactly, so this path uploads without recompressing.
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), UploadServer.file(answer.getString("resourceURL"))));
    }

    @Test
    public void severalPicturesComeFromTheAppsPickerUpToTheLimitAndAreUploadedOrAnsweredByPath() throws Exception {
        List<Uri> pictures = new ArrayList<>();
        // Three small files whose content names their index, so each answer can be matched to its
        // picture.
        for (int i = 0; i < 3; i++) {
            File picture = new File(app.getCacheDir(), "several-" + i + ".jpg");
            Files.write(picture.toPath(), ("picture " + i).getBytes());
            pictures.add(Uri.fromFile(picture));
        }
        // maxSelect is 2 while three pictures are picked, so only the first two come back from the
        // browser and each gets its own upload answer.
        call("hybrid://WVCameraExt:10/takePhoto?" + Uri.encode("{\"mutipleSelection\":\"1\",\"maxSelect\":2,\"type\":\"1\"}"));
        List<String> picked = pickInImageBrowser(pictures);
        assertEquals(2, picked.size());
        Screens.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return answers.size() == 2;
        });
        for (int i = 0; i < 2; i++) {
            JSONObject answer = new JSONObject(answers.get(i));
            assertEquals(answer.toString(), "HY_SUCCESS", answer.getString("ret"));
            assertEquals("picture " + i, new String(UploadServer.file(answer.getString("resourceURL"))));
        }

        // without upload the page gets the local copies
        answers.clear();
        // Without type nothing is uploaded: one answer lists the local copy's path, and that copy
        // holds the third picture's bytes.
        call("hybrid://WVCameraExt:11/takePhoto?" + Uri.encode("{\"mutipleSelection\":\"1\",\"maxSelect\":2}"));
        picked = pickInImageBrowser(pictures.subList(2, 3));
        JSONArray images = new JSONObject(answers.get(0)).getJSONArray("images");
        assertEquals(1, images.length());
        assertEquals(picked.get(0), images.getJSONObject(0).getString("localPath"));
        assertEquals("picture 2", new String(Files.readAllBytes(new File(picked.get(0)).toPath())));
    }

    /** Picks the pictures in the system picker that the app's ImageBrowser opens; answers its paths. */
    private List<String> pickInImageBrowser(List<Uri> pictures) throws Exception {
        Activity activity = (Activity) webView.getContext();
        // The ImageBrowser must be the activity started for result from the web view's host.
        ShadowActivity.IntentForResult browse = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageBrowser.class.getName(), browse.intent.getComponent().getClassName());
        // The first uri starts the ClipData and the rest are added as items; an empty list would
        // fail at get(0).
        ClipData clip = ClipData.newRawUri("", pictures.get(0));
        for (Uri picture : pictures.subList(1, pictures.size())) {
            clip.addItem(new ClipData.Item(picture));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Screens runs the browser with this result; its result code and intent go back to the web
        // view as the page's activity result.
        ImageBrowser browser = Screens.pickInImageBrowser(browse.intent, result);
        webView.onActivityResult(browse.requestCode, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The paths the browser put in KEY_IMAGE_LIST, compared by the test with the paths in the
        // answers.
        return shadowOf(browser).getResultIntent().getStringArrayListExtra(ImageBrowser.KEY_IMAGE_LIST);
    }

    private static long publishCalls() {
        // Counts every recorded call of the publish-URL API, across all tests' calls still held by
        // the gateway.
        return MtopGateway.calls().stream().filter(c -> c.api.equals("mtop.alibaba.lst.oss.publish.url.get")).count();
    }

    /** The page asks TCWVPhoto for a photo from the gallery; the picker answers with this file. */
    private JSONObject pick(String type, File file, String params) throws Exception {
        // Numbered by MEDIA's size, which only grows, so each pick gets a uri no earlier pick
        // used.
        Uri uri = Uri.parse("content://media/external/file/" + MEDIA.size());
        MEDIA.put(uri, new String[]{type, file.getPath()});
        // the picker ignores an open within 600 ms of the last, a time it keeps across tests
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        // Reflection sets the stored time to -1000, far in the past, so this open is never taken
        // for a repeat.
        lastOpen.setLong(null, -1000);
        call("hybrid://TCWVPhoto:1/uploadPhoto?" + Uri.encode(params));
        // The picker activity is only checked, not run; its result goes straight to the selector
        // config's callback as one LocalMedia whose path is the content uri.
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(uri.toString());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
        // Waits up to 20 s for the first answer, idling the main looper every 20 ms so posted
        // answers are delivered.
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return new JSONObject(answers.get(0));
    }

    private void call(String request) {
        // Both callbacks add to answers, and the main looper is idled once so work the plugin
        // posted runs before the test looks.
        WVJsBridge.getInstance().callMethod(WVJsBridge.parseRequest(webView, request), answers::add, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
