// Stand-in for the on-device inference SDK (LNN): the shelf-photo quality check. Without a model it
// passes every picture (label "1", full confidence).
package lnn.compoment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ant.phone.xmedia.algorithm.Detect;

public class LNNPicQualityLifecycleComponent extends AbstractLNNLifecycleComponent {
    public LNNPicQualityLifecycleComponent(Context context, String name) {
        super(name);
    }

    @Override
    protected Object answer(Object frame) {
        return frame instanceof Bitmap ? new Detect.Result("1", 1f) : null;
    }
}
