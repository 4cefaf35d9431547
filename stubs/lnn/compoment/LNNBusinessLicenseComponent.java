// Stand-in for the on-device inference SDK (LNN): the business-licence detector. Without a model it
// takes every picture it is given as a licence (label "1", full confidence).
package lnn.compoment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ant.phone.xmedia.algorithm.Detect;

public class LNNBusinessLicenseComponent extends AbstractLNNLifecycleComponent {
    public LNNBusinessLicenseComponent(String name, Context context) {
        super(name);
    }

    @Override
    protected Object answer(Object frame) {
        return frame instanceof Bitmap ? new Detect.Result("1", 1f) : null;
    }
}
