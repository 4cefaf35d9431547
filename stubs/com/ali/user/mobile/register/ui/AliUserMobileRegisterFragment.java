// Stand-in for the login SDK's register page (com.ali.user.mobile.register.ui): its own views (a
// phone number, the agreement box and text, a register button), built in code. Registering opens a
// session for the number.
package com.ali.user.mobile.register.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.taobao.login4android.Login;

public class AliUserMobileRegisterFragment extends BaseLoginFragment {
    public static final int ACTION_REGISTER = 1;

    /** The agreement box must be ticked before an action runs. */
    protected boolean mCheckBoxSwitch = true;
    private EditText mMobileET;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        mMobileET = new EditText(requireContext());
        mMobileET.setId(android.R.id.edit);
        mMobileET.setHint("手机号");
        mMobileET.setInputType(InputType.TYPE_CLASS_PHONE);
        mMobileET.setText(accountArgument());
        page.addView(mMobileET);
        LinearLayout protocol = new LinearLayout(requireContext());
        CheckBox box = new CheckBox(requireContext());
        box.setId(android.R.id.checkbox);
        protocol.addView(box);
        TextView text = new TextView(requireContext());
        text.setId(android.R.id.text1);
        protocol.addView(text);
        page.addView(protocol);
        Button register = new Button(requireContext());
        register.setId(android.R.id.button1);
        register.setText("注册并登录");
        page.addView(register);
        return page;
    }

    @Override
    public void initViews(View parentView) {
        mProtocolCB = parentView.findViewById(android.R.id.checkbox);
        mProtocolTV = parentView.findViewById(android.R.id.text1);
        ProtocolHelper.generateProtocol(getProtocolModel(), mAttachedActivity, mProtocolTV, getPageName(), false);
        parentView.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckLogin(ACTION_REGISTER);
            }
        });
    }

    protected ProtocolModel getProtocolModel() {
        return null;
    }

    protected void onCheckLogin(final int actionId) {
        if (!mCheckBoxSwitch) {
            doRealAction(actionId);
            return;
        }
        checkProtocol(new Runnable() {
            @Override
            public void run() {
                doRealAction(actionId);
            }
        });
    }

    protected void doRealAction(int actionId) {
        if (actionId != ACTION_REGISTER) {
            return;
        }
        String mobile = text(mMobileET);
        if (mobile.isEmpty()) {
            toast("请输入手机号");
        } else {
            Login.signIn(mobile, "register");
            requireActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        return "Page_Reg";
    }
}
