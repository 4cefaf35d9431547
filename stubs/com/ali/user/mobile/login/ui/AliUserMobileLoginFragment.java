// Stand-in for the login SDK's SMS login page (com.ali.user.mobile.login.ui): a phone number and a
// login button. A number that has signed in on this device before gets a session; a new one goes
// on to the register page. (No SMS is sent: there is no server.)
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.TextView;

import com.taobao.login4android.Login;

public class AliUserMobileLoginFragment extends BaseLoginFragment {
    /** The page shows a remembered account; this stand-in keeps no account history. */
    protected boolean isHistoryMode;
    private TextView mMobileET;

    @Override
    public void initViews(View parentView) {
        super.initViews(parentView);
        mMobileET = find(parentView, "aliuser_login_mobile_et");
        if (accountArgument() != null) {
            mMobileET.setText(accountArgument());
        }
        find(parentView, "aliuser_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProtocol(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                });
            }
        });
    }

    private void submit() {
        String mobile = text(mMobileET);
        if (mobile.isEmpty()) {
            toast("请输入手机号");
        } else if (Login.isKnownAccount(mobile)) {
            Login.signIn(mobile, "sms");
            requireActivity().finish();
        } else {
            ((UserLoginActivity) requireActivity()).showPage(UserLoginActivity.PAGE_REGISTER, mobile);
        }
    }

    @Override
    public String getPageName() {
        return "Page_Login_Mobile";
    }
}
