/*
 * Reads per-group page recycler settings once from OrangeConfig, as JSON mapping a group name to a
 * page limit and an excluded list. It hands out one shared MultiplePageRecycler per group name
 * from a lazily created singleton, applying that group's settings whenever it is fetched.
 */
package com.alibaba.wireless.lst.common.pagerecycler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePageRecylerManager {
    private static MultiplePageRecylerManager mInstance;

    private Map<String, MultiplePageRecycler> mRecyclerMap = new HashMap<>();

    private Map<String, PageRecyclerConfig> mPageRecyclerConfig;

    private MultiplePageRecylerManager() {
        try {
            String configStr = OrangeConfig.getInstance().getConfig("lst_base", "page_recycler_config", "");
            // Any failure here is swallowed and leaves the config null, so recyclers keep the
            // settings they were created with.
            mPageRecyclerConfig = JSON.parseObject(configStr, new TypeReference<HashMap<String, PageRecyclerConfig>>() {
            });
        } catch (Exception e) {
        }

    }

    public static MultiplePageRecylerManager getInstance() {
        if (mInstance == null) {
            mInstance = new MultiplePageRecylerManager();
        }
        return mInstance;
    }

    /**
     * Creates and caches a recycler on the first request for a group; settings are applied again
     * on every call, so a group configured with limit 5 gets setMaxPageCount(5) each time it is
     * fetched.
     */
    public MultiplePageRecycler getMultiplePageRecycler(String groupName) {
        MultiplePageRecycler multiplePageRecycler = mRecyclerMap.get(groupName);
        if (multiplePageRecycler == null) {
            multiplePageRecycler = new MultiplePageRecycler();
            mRecyclerMap.put(groupName, multiplePageRecycler);
        }

        if (mPageRecyclerConfig != null) {
            PageRecyclerConfig pageRecyclerConfig = mPageRecyclerConfig.get(groupName);
            // Groups absent from the config are returned untouched.
            if (pageRecyclerConfig != null) {
                multiplePageRecycler.setMaxPageCount(pageRecyclerConfig.limit);
                multiplePageRecycler.setExcluded(pageRecyclerConfig.excluded);
            }
        }

        return multiplePageRecycler;
    }

    /**
     * One JSON entry; the map key, not groupName, decides which group it applies to.
     */
    public static class PageRecyclerConfig {
        public String groupName;
        public int limit;
        public List<String> excluded;
    }
}
