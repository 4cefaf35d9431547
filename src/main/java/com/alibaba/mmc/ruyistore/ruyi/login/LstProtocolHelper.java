/*
 * Builds the ProtocolModel for the login agreement prompt. The model has a title string and a map
 * from each agreement's display name to its URL. Fixed entries come from string resources. The
 * Alipay entry's text and URL are read from LoginSwitch config, with the resources as fallback. An
 * optional caller-supplied agreement is added at the end. The three-argument overload delegates
 * with isDeregister set to false.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.register.ProtocolModel;
import com.alibaba.mmc.ruyistore.R;
import com.taobao.login4android.config.LoginSwitch;

import java.util.HashMap;

public class LstProtocolHelper {
    public static ProtocolModel getProtocolModel(Context context, String protocolTxtName, String protocolUrl) {
        return getProtocolModel(context, protocolTxtName, protocolUrl, false);
    }

    public static ProtocolModel getProtocolModel(Context context, String protocolTxtName, String protocolUrl, boolean isDeregister) {
        ProtocolModel protocolModel = new ProtocolModel();
        HashMap<String, String> customProtocol = new HashMap<>();
        // Keys are display names, so two entries with the same name keep only the URL put last.
        customProtocol.put(context.getString(R.string.aliuser_tb_protocal), context.getString(R.string.aliuser_tb_protocal_url));
        customProtocol.put(context.getString(R.string.aliuser_policy_protocal),
                "https://terms.example/privacy_policy.html");
        customProtocol.put(context.getString(R.string.aliuser_law_protocal), context.getString(R.string.aliuser_law_protocal_url));
        customProtocol.put(context.getString(R.string.aliuser_lst_protocal), context.getString(R.string.aliuser_lst_protocal_url));

        String alipayUrl = context.getString(R.string.aliuser_alipay_protocal_url);
        StringBuilder protocolText = new StringBuilder();
        protocolText.append(context.getString(R.string.aliuser_protocal_text));
        String alipayText = context.getString(R.string.aliuser_alipay_protocal);
        try {
            alipayUrl = LoginSwitch.getConfig("alipay_protocol", context.getString(R.string.aliuser_alipay_protocal_url));
            alipayText = LoginSwitch.getConfig("alipay_protocol_text_new",
                    context.getString(R.string.aliuser_alipay_protocal));
            // This is appended only when both config reads succeed. On a throw, the title lacks
            // the Alipay text even though the map keeps its entry.
            protocolText.append(alipayText);
        }catch (Throwable t){
            t.printStackTrace();
        }
        customProtocol.put(alipayText, alipayUrl);

        // 自定义协议部分
        if (!TextUtils.isEmpty(protocolTxtName) && !TextUtils.isEmpty(protocolUrl)) {
            // Added only when both name and URL are non-empty. For example, name "X" appends "《X》"
            // to the title.
            protocolText.append("《").append(protocolTxtName).append("》");
            customProtocol.put(protocolTxtName, protocolUrl);
        }

        protocolModel.protocolTitle = protocolText.toString();
        protocolModel.protocolItems = customProtocol;
        // This is a color resource id, not a resolved ARGB value.
        protocolModel.protocolItemColor = R.color.aliuser_new_edit_text_color;
        return protocolModel;
    }
}
