// Stand-in for the login SDK's default app provider (com.taobao.login4android.login): the data
// provider that the program subclasses to tune the login screen.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {

    public int getMaxHistoryAccount() {
        return 3;
    }

    public int getSite() {
        return 0;
    }

    public boolean isNeedTaobaoSsoGuide() {
        return false;
    }

    public boolean needEnterPriseRegister() {
        return false;
    }
}
