// Stand-in for WindVane's embed-view config: the parameters a page gives a native view it embeds.
package android.taobao.windvane.embed;

import java.util.HashMap;

public class EmbedViewConfig {
    public HashMap<String, Object> mObjectParam = new HashMap<>();
}
