// Stand-in for the PopLayer SDK: a configured pop-up, as the remote config describes it.
package com.alibaba.poplayer.trigger;

public class BaseConfigItem {
    public String uuid;
    public int layerType;
    public int priority;
    public boolean enqueue;
    public boolean forcePopRespectingPriority;
    public boolean exclusive;
    public boolean enableFullScreenInImmersive;
}
