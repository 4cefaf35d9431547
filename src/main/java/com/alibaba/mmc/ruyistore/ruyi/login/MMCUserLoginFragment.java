/*
 * Customizes the account login screen with its own layout and a one-tap sign-in that hands off to
 * the Taobao app through SsoLogin. It builds the agreement text with LstProtocolHelper and
 * supplies LstTaobaoRegProtocolDialogFragment as the consent dialog. A main-thread Handler shared
 * by onResume and onDestroyView delays UpdateManager initialisation by two seconds after each
 * resume, and drops anything still pending when the view goes away.
 */
package com.alibaba.mmc.ruyistore.ruyi.login;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.alibaba.mmc.ruyistore.R;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;
import com.tmall.campus.update.UpdateManager;

public class MMCUserLoginFragment extends AliUserLoginFragment {

    /**
     * Bound to the main looper so delayed work runs on the UI thread; its queue is cleared in
     * onDestroyView.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void initViews(View parentView) {
        super.initViews(parentView);
        View tbBtn = parentView.findViewById(com.alibaba.mmc.ruyistore.R.id.layoutTaoBao);
        // When neither Taobao nor Alipay single sign-on is available, the whole sign-in block is
        // hidden with INVISIBLE, which keeps its space in the layout, and no click handler is
        // attached.
        if (getActivity() != null && !SsoLogin.isSupportTBSsoV2(getActivity()) && !SsoLogin.isSupportAliaySso()) {
            ViewGroup layout = parentView.findViewById(com.alibaba.mmc.ruyistore.R.id.layout_sso_login);
            layout.setVisibility(View.INVISIBLE);
            return;
        }
        // Reached when at least one SSO path is supported. The Taobao button shows only if Taobao
        // SSO itself is supported, so with Alipay-only support it is GONE.
        tbBtn.setVisibility(SsoLogin.isSupportTBSsoV2(getActivity()) ? View.VISIBLE : View.GONE);
        tbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-in is launched only after the agreement checkbox is ticked; otherwise a
                // long toast prompt is shown and nothing else happens.
                if (mProtocolCB != null && mProtocolCB.isChecked()) {
                    try {
                        // Values are read each time a getter is called, not captured when the
                        // button is clicked.
                        ISsoRemoteParam ssoRemoteParam = new ISsoRemoteParam() {
                            @Override
                            public String getTtid() {
                                return DataProviderFactory.getDataProvider().getTTID();
                            }

                            @Override
                            public String getDeviceId() {
                                return DataProviderFactory.getDataProvider().getDeviceId();
                            }

                            @Override
                            public String getAppKey() {
                                return AliAppConfig.get().getAppKey();
                            }

                            @Override
                            public String getApdid() {
                                return AlipayInfo.getInstance().getApdid();
                            }

                            @Override
                            public String getUmidToken() {
                                return AppInfo.getInstance().getUmidToken();
                            }

                            @Override
                            public String getAtlas() {
                                // Returns "daily" only when the login SDK runs in the DEV
                                // environment, otherwise an empty string.
                                return DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType() ? "daily" : "";
                            }
                        };
                        SsoLogin.launchTao(getActivity(), ssoRemoteParam);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getContext(), "请勾选下方登录相关服务选项", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void generateProtocol(String module, String moduleUrl) {
        ProtocolHelper.generateProtocol(LstProtocolHelper.getProtocolModel(getActivity(), module, moduleUrl), mAttachedActivity, mProtocolTV, getPageName(), false);
    }

    @Override
    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new LstTaobaoRegProtocolDialogFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume posts its own delayed call; none are removed until onDestroyView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().init();
            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message, so the delayed update
        // initialisation cannot run after the view is torn down; this is done before super.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutContent() {
        return com.alibaba.mmc.ruyistore.R.layout.mmc_login_user_custom;
    }
}
