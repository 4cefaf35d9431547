/*
 * Keeps at most a set number of activities alive. Each activity gets a holder from registerPage
 * and forwards its onCreate, onResume and onDestory calls to it. The outer mHolders list runs from
 * least to most recently shown. onCreate appends to it and, once the list grows past
 * mMaxPageCount, finishes the oldest extra activities, while onResume moves its holder to the end.
 * Activities whose class name is in the excluded list are never tracked.
 */
package com.alibaba.wireless.lst.common.pagerecycler;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiplePageRecycler {

    /**
     * Defaults to 3. setMaxPageCount ignores values below 1.
     */
    private int mMaxPageCount = 3;
    private List<MultiplePageHolder> mHolders = new ArrayList<MultiplePageHolder>();

    /**
     * Fully qualified activity class names. Null means nothing is excluded.
     */
    private List<String> excluded;

    public MultiplePageHolder registerPage(Activity activity) {
        // The holder is not added to the list here; tracking starts at onCreate.
        MultiplePageHolder rtn = new MultiplePageHolder(activity);
        return rtn;
    }

    public MultiplePageRecycler setMaxPageCount(int max) {
        if (max < 1) {
            return this;
        }
        mMaxPageCount = max;
        return this;
    }

    public void setExcluded(List<String> excluded) {
        this.excluded = excluded;
    }

    public class MultiplePageHolder {
        private WeakReference<Activity> mReference;

        private MultiplePageHolder(Activity activity) {
            mReference = new WeakReference<Activity>(activity);
        }

        public void onCreate() {
            // A repeated onCreate for the same holder is ignored, so the list never holds
            // duplicates.
            if (mHolders.contains(this) || isExcluded()) {
                return;
            }
            mHolders.add(this);

            ArrayList<MultiplePageHolder> needRecycles = new ArrayList<MultiplePageHolder>();
            int size = mHolders.size();
            // Example: with a maximum of 3 and a size of 5, indexes 0 and 1 (below 5 - 3 = 2) are
            // collected, which leaves the newest 3.
            if (size > mMaxPageCount) {
                for (int index = 0; index < size; index++) {
                    if (index < size - mMaxPageCount) {
                        needRecycles.add(mHolders.get(index));
                    }
                }
                // The victims are gathered first and removed afterwards, so the index loop never
                // runs over a list that is changing.
                for (MultiplePageHolder holder : needRecycles) {
                    mHolders.remove(holder);
                    holder.finishPage();
                }
            }
        }

        public void onResume() {
            if (!mHolders.contains(this)) {
                return;
            }

            // Moving the holder to the end marks it as most recent, which keeps it out of the next
            // trim.
            mHolders.remove(this);
            mHolders.add(this);
        }

        public void onDestory() {
            if (!mHolders.contains(this)) {
                return;
            }

            mHolders.remove(this);
            // Clears the weak reference so that later isExcluded or finishPage calls see no
            // activity.
            mReference.clear();
        }

        private boolean isExcluded() {
            Activity activity = mReference.get();
            // An activity that has already been collected counts as not excluded.
            return excluded != null && activity != null
                    && excluded.contains(activity.getClass().getName());
        }

        private void finishPage() {
            Activity activity = mReference.get();
            if (activity != null) {
                activity.finish();
            }
            // Removing again does nothing when onCreate has already removed this holder.
            mHolders.remove(this);
        }

    }

}
