/*
 * Supplies DepBridge's lists from Orange remote config. Each getter reads one key in the lst_base
 * group and falls back to a built-in JSON array string when the stored value is missing or empty.
 * The two domain lists hold host names, and the title list holds full page URLs.
 */
package com.alibaba.mmc.windvane;

import com.taobao.orange.OrangeConfig;

public class LstDepBridge implements DepBridge.IDepBridge {

    @Override
    public String config_getWingProductUrl() {
        return getConfigWithDefault(
                "wv_wing_product_domain",
                "[\"lst.m.1688.com\",\"meta.m.1688.com\",\"trade.m.1688.com\",\"make.m.1688.com\",\"payment.m.1688.com\",\"refund.m.1688.com\",\"yuan4lst.m.1688.com\",\"integrity.m.1688.com\",\"creditlst.m.1688.com\",\"complain.m.1688.com\"]"
        );
    }

    @Override
    public String config_getNativeProductUrl() {
        return getConfigWithDefault(
                "wv_nav_domain",
                "[\"pay.m.1688.com\",\"deliver.m.1688.com\",\"home.m.1688.com\",\"wangwang.m.1688.com\"]"
        );
    }

    @Override
    public String config_getTitleBlackList() {
        return getConfigWithDefault(
                "wv_title_blacklist",
                "[\"https://8.1688.com/wap/favoriteList.htm\",\"http://8.1688.com/wap/favoriteList.htm\",\"https://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\"http://h5.m.taobao.com/app/yuanzhenxuan/pages/index/index.html\",\"https://8.1688.com/wap/coudan.htm\"]");
    }

    private String getConfigWithDefault(String key, String defaultValue) {
        String group = "lst_base";
        // The default is passed to Orange and also reapplied below, so a stored value that is null
        // or empty still yields the built-in list.
        String config = OrangeConfig.getInstance().getConfig(group, key, defaultValue);
        if (config == null || config.isEmpty()) {
            config = defaultValue;
        }
        return config;
    }

    @Override
    public String convertUrlForWindvane(String url) {
        parseUriForPath(url);
        return url;
    }

    private String parseUriForPath(String url) {
        String[] strings = url.split("\\?");
        if (strings != null) {
            String result = strings[0];
            return result;
        }
        return null;
    }
}
