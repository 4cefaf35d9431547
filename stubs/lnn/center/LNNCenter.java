// Stand-in for the on-device inference SDK (LNN): the centre that holds scenes and components.
package lnn.center;

import lnn.compoment.LNNComponent;
import lnn.scene.LNNScene;

public interface LNNCenter {
    void register(LNNScene scene);

    void registerComponent(LNNComponent component);

    void loadScene(String scene);

    void destroy();
}
