// Stand-in for the login SDK's appearance settings (com.ali.user.mobile.common.api): which parts
// the login screen shows and which of the program's own fragments it hosts.
package com.ali.user.mobile.common.api;

import androidx.fragment.app.Fragment;

public class LoginApprearanceExtensions {
    private boolean mNeedToolbar = true;
    private boolean mNeedHelp = true;
    private boolean mNeedCountryModule = true;
    private boolean mNeedRegister = true;
    private boolean mNeedDarkStatusBarMode = true;
    private Class<? extends Fragment> mLoginFragment;
    private Class<? extends Fragment> mMobileLoginFragment;
    private Class<? extends Fragment> mMobileRegisterFragment;

    public boolean isNeedToolbar() {
        return mNeedToolbar;
    }

    public void setNeedToolbar(boolean needToolbar) {
        mNeedToolbar = needToolbar;
    }

    public boolean isNeedHelp() {
        return mNeedHelp;
    }

    public void setNeedHelp(boolean needHelp) {
        mNeedHelp = needHelp;
    }

    public boolean isNeedCountryModule() {
        return mNeedCountryModule;
    }

    public void setNeedCountryModule(boolean needCountryModule) {
        mNeedCountryModule = needCountryModule;
    }

    public boolean isNeedRegister() {
        return mNeedRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        mNeedRegister = needRegister;
    }

    public void setNeedDarkStatusBarMode(boolean needDarkStatusBarMode) {
        mNeedDarkStatusBarMode = needDarkStatusBarMode;
    }

    public Class<? extends Fragment> getFullyCustomizeLoginFragment() {
        return mLoginFragment;
    }

    public void setFullyCustomizeLoginFragment(Class<? extends Fragment> fragment) {
        mLoginFragment = fragment;
    }

    public Class<? extends Fragment> getFullyCustomizeMobileLoginFragment() {
        return mMobileLoginFragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<? extends Fragment> fragment) {
        mMobileLoginFragment = fragment;
    }

    public Class<? extends Fragment> getFullyCustomizeMobileRegisterFragment() {
        return mMobileRegisterFragment;
    }

    public void setFullyCustomizeMobileRegisterFragment(Class<? extends Fragment> fragment) {
        mMobileRegisterFragment = fragment;
    }
}
