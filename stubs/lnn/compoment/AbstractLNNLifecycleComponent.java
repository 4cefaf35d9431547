// Stand-in for the on-device inference SDK (LNN): a component that must be prepared (its model
// loaded) before it answers; unprepared it fails (returns null). No model is loaded here.
package lnn.compoment;

import lnn.data.LNNDataStream;

public abstract class AbstractLNNLifecycleComponent extends LNNComponent {
    private volatile boolean prepared;

    protected AbstractLNNLifecycleComponent(String name) {
        super(name);
    }

    public void prepare() {
        prepared = true;
    }

    @Override
    public LNNDataStream process(LNNDataStream input) {
        if (!prepared || input == null || input.in == null) {
            return null;
        }
        LNNDataStream output = new LNNDataStream();
        output.in = input.in;
        output.out = answer(input.in);
        return output;
    }

    /** The plain answer for one frame. */
    protected abstract Object answer(Object frame);
}
