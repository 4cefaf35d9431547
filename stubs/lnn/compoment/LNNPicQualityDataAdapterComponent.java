// Stand-in for the on-device inference SDK (LNN): hands the picture on to the quality check as it is.
package lnn.compoment;

import lnn.data.LNNDataStream;

public class LNNPicQualityDataAdapterComponent extends LNNComponent {
    public LNNPicQualityDataAdapterComponent(String name) {
        super(name);
    }

    @Override
    public LNNDataStream process(LNNDataStream input) {
        if (input == null || input.in == null) {
            return null;
        }
        LNNDataStream output = new LNNDataStream();
        output.in = input.in;
        output.out = input.in;
        return output;
    }
}
