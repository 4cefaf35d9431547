/*
 * Wraps an uploader SDK for shelf images. init sets the SDK's global context, an environment
 * index, the element and a dependency object. It also sets the business code and, for PREPARED,
 * ONLINE and default, the report URL prefix on IdentificationResultActivity. Each upload builds an
 * IUploaderTask describing the file, and an ITaskListener that turns SDK callbacks into
 * OnUploadListener calls. init must run before the upload overload without a bizCode, since that
 * overload reads mBizCode.
 */
package com.alibaba.wireless.lst.snapshelf.shelfmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.result.IdentificationResultActivity;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.util.Map;

public class ShelfImageUploader {

    /**
     * Created on the first singleInstance call and reused afterwards.
     */
    private static ShelfImageUploader sInstance;

    /**
     * Set only by init and the same in every environment branch, so it stays null until init has
     * run.
     */
    private String mBizCode;
    private UploadThread mUploadThread = new UploadThread();

    public static ShelfImageUploader singleInstance() {
        if (sInstance == null) {
            sInstance = new ShelfImageUploader();
        }
        return sInstance;
    }

    public enum Environment {
        DAILY,
        PREPARED,
        ONLINE,
    }

    public void init(Context context, String element, Environment env) {
        UploaderGlobal.setContext(context);

        int env_i;

        // DAILY maps to index 2, PREPARED to 1, and ONLINE and default to 0; DAILY leaves the
        // report URL prefix as it was.
        switch (env) {
            case DAILY:
                mBizCode = "lst_snapshelf";
                env_i = 2;
                break;
            case PREPARED:
                mBizCode = "lst_snapshelf";
                env_i = 1;
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://pre-store.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
                break;
            case ONLINE:
                mBizCode = "lst_snapshelf";
                env_i = 0;
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://store.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
                break;
            default:
                mBizCode = "lst_snapshelf";
                env_i = 0;
                IdentificationResultActivity.SHELF_DETAIL_URL_PRE = "https://store.example/assets-shelf-h5/pages/shelf-report/index.html?__existtitle__=true&shelfId=";
        }

        // The element is stored under the chosen index and also under index 1.
        UploaderGlobal.putElement(env_i, element);
        UploaderGlobal.putElement(env_i, element);
        UploaderGlobal.putElement(1, element);

        // The same index goes into the environment object. The dependency wraps that object and is
        // registered globally before it initializes the uploader.
        final UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
        environment.setEnvironment(env_i);
        final UploaderDependencyImpl dependency = new UploaderDependencyImpl(context, environment);
        UploaderGlobal.putDependency(dependency);
        UploaderCreator.get().initialize(context, dependency);

    }

    /**
     * Calls reach these methods through the SDK's callbacks, on whatever thread the SDK uses.
     */
    public interface OnUploadListener {
        void onSuccess(String imageUrl, String ossObjKey);

        void onError();

        void onProgress(int progress);
    }

    public void upload(final String path, final OnUploadListener listener) {
        // Uses the business code chosen in init.
        upload(path, listener, mBizCode);
    }

    public void upload(final String path, final OnUploadListener listener, final String bizCode) {
        // No meta info is attached, so getMetaInfo returns null.
        upload(path, listener, bizCode, null);
    }

    public void upload(final String path, final OnUploadListener listener, final String bizCode, final Map<String, String> metaInfo) {
        // uploadAsync returns at once; results arrive later through the listener passed here.
        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @Override
            @NonNull
            public String getFilePath() {
                return path;
            }

            @NonNull
            @Override
            public String getFileType() {
                // The extension is taken after the last dot. For example, "/a/b.png" gives "png",
                // while "/a/b." and "/a/b" give "jpg". A dot in a directory, as in "/a.b/c", gives
                // "jpg".
                int suffixIndex = path.lastIndexOf(".");
                if (suffixIndex > path.lastIndexOf("/") && suffixIndex < path.length() - 1) {
                    return path.substring(suffixIndex + 1);
                }
                return "jpg";
            }

            @NonNull
            @Override
            public String getBizType() {
                return bizCode;
            }

            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                // Passed through as given and may be null.
                return metaInfo;
            }
        }, new ITaskListener() {
            // Wait, start, pause, cancel and resume are ignored, so a cancelled task sends nothing
            // to the OnUploadListener.
            @Override
            public void onWait(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onStart(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                if (listener != null) {
                    // The listener hears of success only when bizResult parses to a JSON object;
                    // otherwise onError fires. ossObjKey may be null if the key is
                    // absent.
                    JSONObject bizResultObj = JSONUtil.parseSafe(iTaskResult.getBizResult());
                    if (bizResultObj != null) {
                        String ossObjKey = bizResultObj.getString("ossObjectKey");
                        // The file URL reported by the SDK becomes imageUrl.
                        listener.onSuccess(iTaskResult.getFileUrl(), ossObjKey);
                    } else {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {
                if (listener != null) {
                    // Progress is forwarded unchanged, as the SDK reports it.
                    listener.onProgress(i);
                }
            }

            @Override
            public void onPause(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onCancel(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                // Failure details in taskError are dropped; the listener gets only onError, the
                // same call it gets for a bizResult that can't be parsed.
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }
        }, null);
    }

}
