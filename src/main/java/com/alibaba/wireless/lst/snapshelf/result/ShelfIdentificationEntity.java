package com.alibaba.wireless.lst.snapshelf.result;

import java.util.List;

/**
 * What the shelf recognition answers for a shelf photo: the products seen on it.
 */
public class ShelfIdentificationEntity {
    public String shelfId;
    public List<Product> products;

    public static class Product {
        public String offerId;
        public String title;
        public String picUrl;
        /** How many of it stand on the shelf. */
        public int count;
    }
}
