/*
 * Sends exposure or click tracking events through LstTracker from a positional list of strings.
 * Both public methods delegate to the private clickEvent(int, List). That method chooses the event
 * kind from the type, applies optional control and spm values, adds key-value properties and then
 * sends the event.
 */
package com.alibaba.wireless.mmc.mmc_dx.utils;

import com.alibaba.wireless.lst.tracker.LstTracker;

import java.util.List;

public class SpmUtil {
    private static final int EXPOSE_TYPE = 0;
    private static final int CLICK_TYPE = 1;

    private static void clickEvent(int type, List<String> args) {
        if (args == null || args.isEmpty()) {
            return;
        }
        //必选参数
        LstTracker.EventTrackerBuilder builder = null;
        // Only the two type constants produce a builder. Any other type returns without sending.
        if (type == EXPOSE_TYPE) {
            builder = LstTracker.newExposeEvent(args.get(0));
        } else if (CLICK_TYPE == type) {
            builder = LstTracker.newClickEvent(args.get(0));
        }
        if (builder == null) {
            return;
        }
        int len = args.size();
        if (len > 1) {
            String control = args.get(1);
            if (control != null && !control.isEmpty()) {
                builder.control(control);
            }
        }
        if (len > 2) {
            String spm = args.get(2);
            if (spm != null && !spm.isEmpty()) {
                builder.spm(spm);
            }
        }

        // k-v
        if (len > 3) {
            // Properties are read as pairs starting at index 3. With six elements only the pair
            // (3,4) is used and the unpaired key at 5 is ignored. A pair whose value is null or
            // empty is skipped.
            for (int i = 3; i < len - 1; i += 2) {
                String value = args.get(i + 1);
                if (value != null && !value.isEmpty()) {
                    //property函数，选填参数，k-v的KEY
                    builder.property(args.get(i), value);
                }
            }
        }
        builder.send();
    }

    /**
     * 主动曝光打点
     * @param args 元素个数如下
     *             [0] = type 必填
     *             [1] = control 可为空
     *             [2] = spm 可为空
     *             [3...] = k-v 可为空
     */
    public static void exposeEvent(List<String> args){
        clickEvent(EXPOSE_TYPE, args);
    }

    /**
     * 点击曝光打点
     * @param args 元素个数如下
     *             [0] = type 必填
     *             [1] = control 可为空
     *             [2] = spm 可为空
     *             [3...] = k-v 可为空
     */
    public static void clickEvent(List<String> args){
        clickEvent(CLICK_TYPE, args);
    }
}
