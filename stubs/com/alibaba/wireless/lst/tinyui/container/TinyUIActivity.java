// Stand-in for the TinyUI renderer (com.alibaba.wireless.lst.tinyui): the activity that the
// router:// tinyui, tinysheet and tinyfloat pages open in. It hosts a TinyUIFragment with the page's
// uri and extras as its arguments.
package com.alibaba.wireless.lst.tinyui.container;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class TinyUIActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putString("uri", String.valueOf(getIntent().getData()));
            TinyUIFragment fragment = new TinyUIFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }
}
