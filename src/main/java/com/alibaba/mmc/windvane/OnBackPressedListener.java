package com.alibaba.mmc.windvane;

/**
 * The title bar's back button hands the press to the page shown below it.
 */
public interface OnBackPressedListener {
    void onFragmentBackPressed();
}
