// Stand-in for the uploader SDK (com.uploader.portal): the dependency built from an environment.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderEnvironment;

public class UploaderDependencyImpl implements IUploaderDependency {
    private final IUploaderEnvironment mEnvironment;

    public UploaderDependencyImpl(Context context, IUploaderEnvironment environment) {
        mEnvironment = environment;
    }

    @Override
    public IUploaderEnvironment getEnvironment() {
        return mEnvironment;
    }
}
