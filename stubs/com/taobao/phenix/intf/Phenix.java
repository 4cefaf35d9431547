// Stand-in for the Phenix image library's entry point (com.taobao.phenix.intf.Phenix): load() starts
// a request that hands the loading on to Glide.
package com.taobao.phenix.intf;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    public static Phenix instance() {
        return INSTANCE;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(url);
    }
}
