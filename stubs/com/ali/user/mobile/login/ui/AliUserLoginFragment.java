// Stand-in for the login SDK's password login page (com.ali.user.mobile.login.ui): account and
// password, a login button, and a link to the SMS page. There is no server to check the password:
// any account with a password gets a session.
package com.ali.user.mobile.login.ui;

import android.view.View;
import android.widget.TextView;

import com.taobao.login4android.Login;

public class AliUserLoginFragment extends BaseLoginFragment {
    private TextView mAccountET;
    private TextView mPasswordET;

    @Override
    public void initViews(View parentView) {
        super.initViews(parentView);
        mAccountET = find(parentView, "aliuser_login_account_et");
        mPasswordET = find(parentView, "aliuser_login_password_et");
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
        find(parentView, "aliuser_login_switch_mobile").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserLoginActivity) requireActivity()).showPage(UserLoginActivity.PAGE_MOBILE, text(mAccountET));
            }
        });
    }

    private void submit() {
        if (text(mAccountET).isEmpty()) {
            toast("请输入账号");
        } else if (text(mPasswordET).isEmpty()) {
            toast("请输入密码");
        } else {
            Login.signIn(text(mAccountET), "password");
            requireActivity().finish();
        }
    }
}
