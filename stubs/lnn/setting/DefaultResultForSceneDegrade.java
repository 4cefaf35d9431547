// Stand-in for the on-device inference SDK (LNN): what a degraded scene answers in place of its
// components. A degraded check lets the picture pass.
package lnn.setting;

import com.ant.phone.xmedia.algorithm.Detect;

public class DefaultResultForSceneDegrade {
    public static Object getDefaultResultForSceneDegrade(String sceneName) {
        return new Detect.Result("1", 1f);
    }
}
