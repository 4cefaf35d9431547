// Stand-in for the uploader SDK (com.uploader.portal): the environment setting.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderEnvironmentImpl2 implements IUploaderEnvironment {
    private volatile int mEnvironment;

    public UploaderEnvironmentImpl2(Context context) {
    }

    public void setEnvironment(int environment) {
        mEnvironment = environment;
    }

    @Override
    public int getEnvironment() {
        return mEnvironment;
    }
}
