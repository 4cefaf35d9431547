package com.alibaba.wireless.lst.common.router.navtarget;

/**
 * Debug target for DinamicX template preview links (dinamicx://).
 */
public class DinamicPreviewTarget extends DebugLinkNavTarget {
    public DinamicPreviewTarget() {
        super("dinamicx");
    }
}
