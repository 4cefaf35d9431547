// Stand-in for the on-device inference SDK (LNN): scene settings from remote config (Orange group
// "lnn_setting", key "<scene>_degrade"), so that a scene can be degraded without a release.
package lnn.setting;

import com.taobao.orange.OrangeConfig;

public class LNNSetting {
    public static LNNSceneConfig loadConfigOfScene(String sceneName) {
        LNNSceneConfig config = new LNNSceneConfig();
        config.degrade = "true".equals(OrangeConfig.getInstance().getConfig("lnn_setting", sceneName + "_degrade", "false"));
        return config;
    }
}
