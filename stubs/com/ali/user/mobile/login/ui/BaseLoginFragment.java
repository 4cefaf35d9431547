// Stand-in part of the login SDK's screens (com.ali.user.mobile.login.ui): the base of the login
// and register fragments. A fragment shows the layout that getLayoutContent names, finds the SDK's
// views in it by their id names, and gates each submit behind the agreement box.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.ui.TaobaoRegProtocolDialogFragment;

public class BaseLoginFragment extends Fragment {
    public static final String ARG_ACCOUNT = "account";

    protected Activity mAttachedActivity;
    protected CheckBox mProtocolCB;
    protected TextView mProtocolTV;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachedActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutContent(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    public void initViews(View parentView) {
        mProtocolCB = find(parentView, "aliuser_protocol_cb");
        mProtocolTV = find(parentView, "aliuser_protocol_tv");
        generateProtocol(null, null);
    }

    /** The layout of this page. */
    protected int getLayoutContent() {
        return 0;
    }

    /** Writes the agreement text, with an extra agreement when module and moduleUrl are given. */
    protected void generateProtocol(String module, String moduleUrl) {
    }

    protected TaobaoRegProtocolDialogFragment getRrotocolFragment() {
        return new TaobaoRegProtocolDialogFragment();
    }

    public String getPageName() {
        return "Page_Login";
    }

    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Runs the action when the agreement box is ticked or absent. Otherwise the agreement dialog
     * asks first: agree ticks the box and runs the action, disagree only closes the dialog.
     */
    protected void checkProtocol(final Runnable action) {
        if (mProtocolCB == null || mProtocolCB.isChecked()) {
            action.run();
            return;
        }
        final TaobaoRegProtocolDialogFragment dialog = getRrotocolFragment();
        dialog.setPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                mProtocolCB.setChecked(true);
                action.run();
            }
        });
        dialog.show(getParentFragmentManager(), getPageName());
    }

    /** The account given to this page, or null. */
    protected String accountArgument() {
        return getArguments() == null ? null : getArguments().getString(ARG_ACCOUNT);
    }

    protected static String text(TextView view) {
        return view == null ? "" : view.getText().toString().trim();
    }

    protected void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(View parentView, String idName) {
        int id = getResources().getIdentifier(idName, "id", requireContext().getPackageName());
        return id == 0 ? null : (T) parentView.findViewById(id);
    }
}
