// Stand-in for DinamicX (com.taobao.android.dinamicx): a node of a rendered template's widget tree.
package com.taobao.android.dinamicx.widget;

public class DXWidgetNode {
    private DXWidgetNode parentWidget;

    public DXWidgetNode getParentWidget() {
        return parentWidget;
    }

    public void addChild(DXWidgetNode child) {
        child.parentWidget = this;
    }
}
