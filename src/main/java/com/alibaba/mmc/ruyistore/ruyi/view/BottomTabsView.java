/*
 * A horizontal bar of equally wide tabs built from a list of TabModel. setupTabs replaces the
 * models and rebuilds one inflated child per model, tagging each child with its model's tag. Real
 * clicks and both clickTab overloads go through onClick. onClick restyles every tab via
 * setHighLight and then notifies the TabClickListener. mList, holders and the child views are
 * filled in the same order, so index i in each refers to the same tab.
 */
package com.alibaba.mmc.ruyistore.ruyi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmc.ruyistore.R;
import com.alibaba.mmc.ruyistore.ruyi.config.TabModel;
import com.tmall.campus.photoselector.GlideEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BottomTabsView extends LinearLayout implements View.OnClickListener {
    /**
     * Models in display order; setHighLight pairs entry i with child view i and holders entry i.
     */
    private final List<TabModel> mList;
    private final List<TabViewHolder> holders;

    public BottomTabsView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mList = new LinkedList<>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        holders = new ArrayList<>();
    }

    public BottomTabsView(final Context context) {
        this(context, null);
    }

    public BottomTabsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clearing holders, models and views first means repeated calls replace the tabs instead of
     * stacking them; an empty list leaves the bar empty.
     */
    public void setupTabs(List<TabModel> tabs) {
        holders.clear();
        mList.clear();
        mList.addAll(tabs);
        removeAllViews();
        setupTabView();
    }

    private void setupTabView() {
        holders.clear();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView;

        for (final TabModel model : mList) {
            final TabViewHolder holder = new TabViewHolder();
            holder.model = model;
            itemView = inflater.inflate(R.layout.bottom_tab_item, null);
            // Width 0 with weight 1 splits the bar equally, e.g. four tabs each get a quarter of
            // the width.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(itemView, lp);
            itemView.setOnClickListener(this);
            // This tag is what onClick reads to choose the highlighted tab and to report to the
            // listener.
            itemView.setTag(model.getTag());
            holder.view = itemView;
            holders.add(holder);
        }
    }

    /**
     * Indices at or beyond the child count are ignored.
     */
    public void clickTab(final int i) {
        if (getChildCount() > i) {
            onClick(getChildAt(i));
        }
    }

    /**
     * Matches by tag through holders and clicks only the first match; an unknown tag does nothing.
     */
    public void clickTab(final String tag) {
        for (int i = 0; i < holders.size(); i++) {
            if (tag.equals(holders.get(i).model.getTag())) {
                onClick(getChildAt(i));
                break;
            }
        }
    }

    /**
     * Restyles every tab on each call, not just the changed ones: the tab whose tag equals the
     * argument gets the highlight color and image, all others the normal ones, and an unknown tag
     * leaves all tabs normal. Every tab's image is loaded again on each call.
     */
    public void setHighLight(final String tag) {
        View itemView;
        TabModel tabModel;
        TabViewHolder holder;
        ImageView imageView;
        TextView textView;

        for (int i = 0; i < mList.size(); i++) {
            itemView = getChildAt(i);
            tabModel = mList.get(i);
            holder = holders.get(i);

            imageView = itemView.findViewById(R.id.tab_img);
            textView = itemView.findViewById(R.id.tab_text);

            if (tabModel.getTag().equals(tag)) {
                textView.setText(tabModel.getText());
                int hlColor;
                // Any exception, such as a null or malformed color string, falls back to a fixed
                // default color instead of failing the whole restyle.
                try {
                    hlColor = Color.parseColor(tabModel.getHighlightTextColor());
                } catch (Exception e) {
                    hlColor = Color.parseColor("#255DCF");
                }
                textView.setTextColor(hlColor);
                GlideEngine.Companion.createGlideEngine().loadBottomTabImage(getContext(), tabModel.getHighlightImageUrl(),
                        imageView);
            } else {
                textView.setText(tabModel.getText());
                int color;
                try {
                    // Same fallback rule as the highlight color, with a different default.
                    color = Color.parseColor(tabModel.getTextColor());
                } catch (Exception e) {
                    color = Color.parseColor("#777777");
                }
                textView.setTextColor(color);
                GlideEngine.Companion.createGlideEngine().loadBottomTabImage(getContext(), tabModel.getImageUrl(), imageView);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Highlighting runs before the listener, so the listener sees the bar already in its new
        // state.
        setHighLight(v.getTag().toString());

        if (listener != null) {
            listener.onBottomTabClick(v, v.getTag().toString());
        }
    }

    private TabClickListener listener;

    public void setTabClickListener(final TabClickListener l) {
        listener = l;
    }

    public interface TabClickListener {
        void onBottomTabClick(View view, String tag);
    }

    /**
     * Pairs each inflated view with its model; in this class only model is read, by
     * clickTab(String).
     */
    public static class TabViewHolder {
        public View view;
        public TabModel model;
    }
}
