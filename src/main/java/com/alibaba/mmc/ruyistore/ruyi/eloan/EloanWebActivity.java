package com.alibaba.mmc.ruyistore.ruyi.eloan;

import android.os.Bundle;

import com.alibaba.mmc.ruyistore.ruyi.wv.WindvaneActivity;

/**
 * The web screen of the e-loan pages, which WindvaneFragment opens apart from the page that led
 * there; the page's address comes in the "url" extra.
 */
public class EloanWebActivity extends WindvaneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("URL", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
