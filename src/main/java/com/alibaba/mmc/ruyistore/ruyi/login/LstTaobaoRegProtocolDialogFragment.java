/*
 * Builds the clickable agreement text for a registration consent dialog and renders it into a
 * supplied TextView. generateProtocol maps four agreement titles to their links from string
 * resources and adds a payment agreement whose title and link may come from login remote config.
 * It then picks a link color from an inherited flag and passes the finished model to
 * ProtocolHelper.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import android.app.Activity;
import android.widget.TextView;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.mmc.ruyistore.R;
import com.taobao.login4android.config.LoginSwitch;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class LstTaobaoRegProtocolDialogFragment extends TaobaoRegProtocolDialogFragment {

    public void generateProtocol(Activity activity, TextView protocalTextview) {
        ProtocolModel model = new ProtocolModel();
        // Keyed by visible title, so a later entry with the same title replaces the earlier link.
        Map<String, String> protocolItems = new HashMap<>();
        protocolItems.put(getString(com.alibaba.mmc.ruyistore.R.string.aliuser_tb_protocal), getString(com.alibaba.mmc.ruyistore.R.string.aliuser_tb_protocal_url));
        protocolItems.put(getString(com.alibaba.mmc.ruyistore.R.string.aliuser_policy_protocal), getString(com.alibaba.mmc.ruyistore.R.string.aliuser_policy_protocal_url));
        protocolItems.put(getString(com.alibaba.mmc.ruyistore.R.string.aliuser_law_protocal), getString(com.alibaba.mmc.ruyistore.R.string.aliuser_law_protocal_url));
        protocolItems.put(getString(com.alibaba.mmc.ruyistore.R.string.aliuser_lst_protocal), getString(com.alibaba.mmc.ruyistore.R.string.aliuser_lst_protocal_url));
        String title = getString(com.alibaba.mmc.ruyistore.R.string.lst_aliuser_reg_potocol_content);
        String alipayProtocol =  getString(com.alibaba.mmc.ruyistore.R.string.aliuser_alipay_protocal_url);
        String alipayTitle = getContext().getString(com.alibaba.mmc.ruyistore.R.string.aliuser_alipay_protocal);
        // The resource values read above are the fallback. If either config lookup throws, the
        // payment title is not appended to the heading, yet its entry is still added below with
        // whatever values were read before the failure.
        try {
            alipayProtocol = LoginSwitch.getConfig("alipay_protocol", getContext().getString(com.alibaba.mmc.ruyistore.R.string.aliuser_alipay_protocal_url));
            alipayTitle = LoginSwitch.getConfig("alipay_protocol_text_new", getContext().getString(com.alibaba.mmc.ruyistore.R.string.aliuser_alipay_protocal));
            title = title + alipayTitle;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        protocolItems.put(alipayTitle, alipayProtocol);
        model.protocolTitle = title;
        model.protocolItems = protocolItems;
        // useOrangeColor is inherited; it only switches between two color resources for the link
        // items.
        if (useOrangeColor) {
            model.protocolItemColor = com.alibaba.mmc.ruyistore.R.color.aliuser_edittext_bg_color_activated;
        } else {
            model.protocolItemColor = com.alibaba.mmc.ruyistore.R.color.aliuser_new_edit_text_color;
        }
        ProtocolHelper.generateProtocol(model, activity, protocalTextview, "Page_OneKey_Reg", false);
    }
}
