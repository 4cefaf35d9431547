// Stand-in for the login SDK's login screen (com.ali.user.mobile.login.ui): hosts the program's
// own login, SMS login and register fragments that AliUserLogin's appearance settings name. Leaving
// it without a session reports a login cancel. Started for a result, it answers RESULT_OK once a
// session exists (at once when one already does).
package com.ali.user.mobile.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.taobao.login4android.Login;

public class UserLoginActivity extends AppCompatActivity {
    public static final int PAGE_PASSWORD = 0;
    public static final int PAGE_MOBILE = 1;
    public static final int PAGE_REGISTER = 2;
    private static final String EXTRA_PAGE = "page";
    private static final String EXTRA_ACCOUNT = "account";

    public static void start(Context context, int page, String account) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Login.checkSessionValid()) {
            finish();
            return;
        }
        setTitle("登录");
        if (!AliUserLogin.getAppreanceExtentions().isNeedToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (savedInstanceState == null) {
            show(getIntent().getIntExtra(EXTRA_PAGE, PAGE_PASSWORD), getIntent().getStringExtra(EXTRA_ACCOUNT), false);
        }
    }

    /** Opens another page on top; back returns to this one. */
    public void showPage(int page, String account) {
        show(page, account, true);
    }

    private void show(int page, String account, boolean addToBackStack) {
        LoginApprearanceExtensions appearance = AliUserLogin.getAppreanceExtentions();
        Class<? extends Fragment> fragmentClass;
        if (page == PAGE_REGISTER) {
            fragmentClass = appearance.getFullyCustomizeMobileRegisterFragment() != null
                    ? appearance.getFullyCustomizeMobileRegisterFragment() : AliUserMobileRegisterFragment.class;
        } else if (page == PAGE_MOBILE) {
            fragmentClass = appearance.getFullyCustomizeMobileLoginFragment() != null
                    ? appearance.getFullyCustomizeMobileLoginFragment() : AliUserMobileLoginFragment.class;
        } else {
            fragmentClass = appearance.getFullyCustomizeLoginFragment() != null
                    ? appearance.getFullyCustomizeLoginFragment() : AliUserLoginFragment.class;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        Bundle args = new Bundle();
        args.putString(BaseLoginFragment.ARG_ACCOUNT, account);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void finish() {
        setResult(Login.checkSessionValid() ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !Login.checkSessionValid()) {
            Login.cancel();
        }
    }
}
