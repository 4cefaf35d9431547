package com.alibaba.wireless.lst.common.router;

/**
 * One rewrite rule of the route config: a url matching the pattern uri is sent to componentName,
 * in which ${v5nav_N} stands for the pattern's group N.
 */
public class NavUri {

    private String uri;
    private String componentName;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
}
