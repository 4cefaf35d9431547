// Stand-in for the Phenix image library's event listener (com.taobao.phenix.intf.event.IPhenixListener).
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    /** True when the listener has consumed the event. */
    boolean onHappen(T event);
}
