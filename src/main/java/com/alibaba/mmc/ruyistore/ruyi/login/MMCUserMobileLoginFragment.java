/*
 * Mobile-number login screen that uses its own layout, builds its agreement text through
 * LstProtocolHelper and supplies LstTaobaoRegProtocolDialogFragment as the consent dialog.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.mmc.ruyistore.R;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class MMCUserMobileLoginFragment extends AliUserMobileLoginFragment {


    @Override
    protected void generateProtocol(String module, String moduleUrl) {
        // Unlike the account login screen, passes a fourth argument, which is true when the
        // inherited isHistoryMode flag is off.
        ProtocolHelper.generateProtocol(LstProtocolHelper.getProtocolModel(getActivity(), module, moduleUrl, !isHistoryMode), mAttachedActivity, mProtocolTV, getPageName(), false);
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new LstTaobaoRegProtocolDialogFragment();
    }

    @Override
    protected int getLayoutContent() {
        return com.alibaba.mmc.ruyistore.R.layout.mmc_user_fragment_mobile_login;
    }
}
