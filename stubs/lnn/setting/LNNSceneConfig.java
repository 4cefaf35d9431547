// Stand-in for the on-device inference SDK (LNN): a scene's settings.
package lnn.setting;

public class LNNSceneConfig {
    /** A degraded scene runs none of its components and answers its default result. */
    public boolean degrade;
}
