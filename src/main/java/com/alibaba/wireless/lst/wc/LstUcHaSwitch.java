package com.alibaba.wireless.lst.wc;

import com.taobao.orange.OrangeConfig;

/**
 * UC core health reporting, switched by remote config (group lst_base): uc_ha_enable turns it on
 * and uc_ha_low_pri_wpk_bid is the reporting id that LstWebView gives the UC core's settings.
 */
public class LstUcHaSwitch {
    private static final String GROUP = "lst_base";
    private static final LstUcHaSwitch INSTANCE = new LstUcHaSwitch();

    public static LstUcHaSwitch provide() {
        return INSTANCE;
    }

    public boolean isUcHaEnable() {
        return "true".equals(OrangeConfig.getInstance().getConfig(GROUP, "uc_ha_enable", "false"));
    }

    public String getLowPriWpkBid() {
        return OrangeConfig.getInstance().getConfig(GROUP, "uc_ha_low_pri_wpk_bid", null);
    }
}
