// Stand-in for the login SDK's provider registry (com.ali.user.mobile.app.dataprovider): holds the
// provider given to Login.init.
package com.ali.user.mobile.app.dataprovider;

public class DataProviderFactory {
    private static DataProvider sDataProvider = new DataProvider();

    public static void setDataProvider(DataProvider dataProvider) {
        sDataProvider = dataProvider;
    }

    public static DataProvider getDataProvider() {
        return sDataProvider;
    }
}
