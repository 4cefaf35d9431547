package com.alibaba.wireless.lst.snapshelf.shelfmanager.model;

/**
 * A shelf's calibration picture as ShelfCache keeps it, known by its shelf id.
 */
public class ShelfModel {
    public String shelfId;
}
