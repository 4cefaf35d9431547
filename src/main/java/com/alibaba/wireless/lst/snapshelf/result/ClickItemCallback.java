package com.alibaba.wireless.lst.snapshelf.result;

/**
 * Hears a tap on a recognised product of the result list.
 */
public interface ClickItemCallback {
    void onClickItem(ShelfIdentificationEntity.Product product);
}
