/*
 * Plain event carrying one flag, which stays false unless the sender sets it.
 */
package com.alibaba.wireless.lst.page.barcodecargo.events;

public class CartAmountChangedEvent {
  //表示是否刷新货架商品及数量
  public boolean needRefreshCargoPage = false;
}
