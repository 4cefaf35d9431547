// Stand-in for the on-device inference SDK (LNN): what flows from one component to the next.
package lnn.data;

public class LNNDataStream {
    public Object in;
    public Object out;
}
