// Stand-in for the on-device inference SDK (LNN): a named step of a scene; process reads the
// stream's in and returns a stream with its out, or null when it fails.
package lnn.compoment;

import lnn.data.LNNDataStream;

public abstract class LNNComponent {
    private final String name;

    protected LNNComponent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract LNNDataStream process(LNNDataStream input);
}
