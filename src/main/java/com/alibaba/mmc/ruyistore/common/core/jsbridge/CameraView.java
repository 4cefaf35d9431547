/*
 * Registers a WindVane embedded view of type cameraView whose native view is a new
 * CameraViewEmbeded scanner.
 */
package com.alibaba.mmc.ruyistore.common.core.jsbridge;

import android.content.Context;
import android.taobao.windvane.embed.BaseEmbedView;
import android.view.View;

public class CameraView extends BaseEmbedView {

    @Override
    protected String getViewType() {
        return "cameraView";
    }

    @Override
    protected View generateView(Context context) {
        return new CameraViewEmbeded(context);
    }

}
