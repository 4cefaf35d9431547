// Stand-in for the on-device inference SDK (LNN): a scene, a named graph of component names that
// runs in order once the scene is loaded.
package lnn.scene;

import java.util.Arrays;
import java.util.List;

public class LNNScene {
    private final String name;
    private final List<String> graph;
    private volatile boolean loaded;

    protected LNNScene(String name, String... graph) {
        this.name = name;
        this.graph = Arrays.asList(graph);
    }

    public String name() {
        return name;
    }

    public List<String> graph() {
        return graph;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoad() {
        return loaded;
    }
}
