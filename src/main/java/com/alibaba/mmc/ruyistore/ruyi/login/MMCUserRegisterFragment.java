/*
 * Registration screen that requires agreement consent before any registration action runs, and
 * supplies the agreement list shown on it. When the inherited checkbox switch is on and the box is
 * unticked, onCheckLogin logs an event and opens LstTaobaoRegProtocolDialogFragment. Agreeing
 * ticks the box and runs the pending action, while disagreeing only closes the dialog.
 * getProtocolModel builds four fixed agreement links from resources plus a payment agreement read
 * from Orange config.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import android.view.View;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.alibaba.mmc.ruyistore.R;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class MMCUserRegisterFragment extends AliUserMobileRegisterFragment {

    /**
     * actionId is final so the agree listener below can replay the same action after consent.
     */
    @Override
    protected void onCheckLogin(final int actionId) {
        // Any other case, including a switch that is off or a missing checkbox, goes straight to
        // doRealAction.
        if (mCheckBoxSwitch && mProtocolCB != null && !mProtocolCB.isChecked()) {
            UserTrackAdapter.sendUT(getPageName(), "RegAgreement");
            final TaobaoRegProtocolDialogFragment protocolDialogFragment = new LstTaobaoRegProtocolDialogFragment();
            protocolDialogFragment.setFirst(false);
            protocolDialogFragment.setPostiveBtnText(getString(R.string.aliuser_agree));
            protocolDialogFragment.setNegativeBtnText(getString(R.string.aliuser_protocol_disagree));
            protocolDialogFragment.setNagetive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons act only while isActive() holds; declining discards the pending
                    // action.
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Cancel");
                        protocolDialogFragment.dismissAllowingStateLoss();
                    }
                }
            });
            protocolDialogFragment.setPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 勾选协议后继续执行原操作
                    if (isActive()) {
                        UserTrackAdapter.sendControlUT(getPageName(), "Agreement_Button_Agree");
                        protocolDialogFragment.dismissAllowingStateLoss();
                        // The box is ticked before the action runs, so any later onCheckLogin call
                        // skips this dialog.
                        mProtocolCB.setChecked(true);
                        doRealAction(actionId);
                    }
                }
            });
            // The dialog is tagged with the page name in the activity's fragment manager.
            protocolDialogFragment.show(getActivity().getSupportFragmentManager(), getPageName());
        } else {
            doRealAction(actionId);
        }
    }

    @Override
    protected ProtocolModel getProtocolModel() {
        ProtocolModel model = new ProtocolModel();
        String protocolTitle = getString(R.string.aliuser_lst_protocal_text);
        Map<String, String> protocolItems = new HashMap<String, String>();
        protocolItems.put(getString(R.string.aliuser_lst_protocal),
                getString(R.string.aliuser_lst_protocal_url));
        protocolItems.put(getString(R.string.aliuser_law_protocal),
                getString(R.string.aliuser_law_protocal_url));
        protocolItems.put(getString(R.string.aliuser_tb_protocal),
                getString(R.string.aliuser_tb_protocal_url));
        protocolItems.put(getString(R.string.aliuser_policy_protocal),
                getString(R.string.aliuser_policy_protocal_url));
        String alipayProtocol = getString(R.string.aliuser_alipay_protocal_url);
        String alipayTitle = getString(R.string.aliuser_alipay_protocal);
        try {
            // Both lookups use the login4android namespace, and each falls back to the resource
            // value. If a lookup throws, the payment title is not appended to the heading, while
            // the item below still uses whatever was read.
            alipayProtocol = OrangeConfig.getInstance().getConfig("login4android", "alipay_protocol", getString(R.string.aliuser_alipay_protocal_url));
            alipayTitle = OrangeConfig.getInstance().getConfig("login4android", "alipay_protocol_text_new", getString(R.string.aliuser_alipay_protocal));
            protocolTitle = protocolTitle + alipayTitle;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        model.protocolTitle = protocolTitle;
        // Added after the fixed entries, so a payment title equal to one of them replaces that
        // link.
        protocolItems.put(alipayTitle, alipayProtocol);
        model.protocolItems = protocolItems;
        model.protocolItemColor = R.color.aliuser_default_text_color;
        return model;
    }

}
