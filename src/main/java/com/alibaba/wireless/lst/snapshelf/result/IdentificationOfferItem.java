/*
 * A FlexibleAdapter item for one product in a shelf recognition result. The adapter inflates
 * getLayoutRes, builds a ViewHolder that looks up the three views once, then calls bindViewHolder
 * to fill them and route a tap to the callback. Item identity rests on the product object itself,
 * not on its field values.
 */
package com.alibaba.wireless.lst.snapshelf.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.lst.snapshelf.R;
import com.bumptech.glide.Glide;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * One recognised product in the result list: its picture, title and count on the shelf. A tap
 * goes to the list's callback.
 */
public class IdentificationOfferItem extends AbstractFlexibleItem<IdentificationOfferItem.ViewHolder> {
    private final ShelfIdentificationEntity.Product product;
    private final ClickItemCallback callback;

    public IdentificationOfferItem(ShelfIdentificationEntity.Product product, ClickItemCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    /**
     * Two items are equal only when they wrap the very same product instance, so distinct products
     * with identical fields count as different items.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof IdentificationOfferItem && ((IdentificationOfferItem) o).product == product;
    }

    @Override
    public int hashCode() {
        // The product's identity hash agrees with equals, which compares by reference.
        return System.identityHashCode(product);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_identification_offer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.title.setText(product.title);
        // The count is shown with an x prefix; a count of 3 shows as x3.
        holder.count.setText("x" + product.count);
        // With no picture url, no image load is started for this view.
        if (!TextUtils.isEmpty(product.picUrl)) {
            Glide.with(holder.image).load(product.picUrl).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes the tap do nothing.
                if (callback != null) {
                    callback.onClickItem(product);
                }
            }
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final ImageView image;
        final TextView title;
        final TextView count;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = view.findViewById(R.id.identification_offer_image);
            title = view.findViewById(R.id.identification_offer_title);
            count = view.findViewById(R.id.identification_offer_count);
        }
    }
}
