// Stand-in for the PopLayer SDK (pop-up layers over pages): only the marker that lets a fragment
// host pop-ups. No pop-up is shown here.
package com.alibaba.poplayer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PopLayer {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupAllowedFromFragment {
    }
}
