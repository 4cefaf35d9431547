/*
 * Shows a vertical list of identified products in a RecyclerView backed by a FlexibleAdapter, with
 * one IdentificationOfferItem per product. instance stores the product list as JSON in the
 * arguments bundle under "products", and init parses it back once the view exists, handing each
 * item the click callback.
 */
package com.alibaba.wireless.lst.snapshelf.result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class IdentificationListResultFragment extends Fragment {
    private RecyclerView recyclerView;
    private List<AbstractFlexibleItem> items = new LinkedList<>();
    private List<ShelfIdentificationEntity.Product> list;
    private ClickItemCallback clickItemCallback;


    /**
     * The callback passed here is held only on this object, while the product list travels in the
     * arguments bundle.
     */
    public static IdentificationListResultFragment instance(List<ShelfIdentificationEntity.Product> list, ClickItemCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("products",JSON.toJSONString(list));
        IdentificationListResultFragment fragment = new IdentificationListResultFragment();
        fragment.setArguments(bundle);
        fragment.setClickItemCallback(callback);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs after instance returns, so a host context that implements
        // ClickItemCallback replaces any callback passed to instance.
        if (context instanceof ClickItemCallback) {
            this.clickItemCallback = (ClickItemCallback) context;
        }
    }

    public void setClickItemCallback(ClickItemCallback clickItemCallback) {
        this.clickItemCallback = clickItemCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_identification_list_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.fragment_identification_recyclerView);
        // init runs after the RecyclerView is found and after onAttach, so each item captures the
        // final callback.
        init();
    }

    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.list = JSON.parseArray(bundle.getString("products", ""),ShelfIdentificationEntity.Product.class);
            // Clearing first keeps items from doubling when the view is created again for the same
            // fragment.
            items.clear();
            for (ShelfIdentificationEntity.Product product : this.list) {
                items.add(new IdentificationOfferItem(product,clickItemCallback));
            }
        } else {
            // Without arguments the RecyclerView gets no adapter and stays empty.
            return;
        }
        FlexibleAdapter adapter = new FlexibleAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }
}
