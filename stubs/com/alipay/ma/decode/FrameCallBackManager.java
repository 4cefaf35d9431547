// Stand-in for the mPaaS MA decoder (com.alipay.ma.decode): the listeners that hear each camera frame
// the decoder is given.
package com.alipay.ma.decode;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FrameCallBackManager {
    private static final Set<IDecodeFrameListener> LISTENERS = new CopyOnWriteArraySet<>();

    public interface IDecodeFrameListener {
        void onDecodeFrame(byte[] frame);
    }

    public static void RegisterDecodeFrameListener(IDecodeFrameListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void UnRegisterDecodeFrameListener(IDecodeFrameListener listener) {
        LISTENERS.remove(listener);
    }
}
