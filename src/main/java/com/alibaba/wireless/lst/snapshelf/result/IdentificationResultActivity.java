package com.alibaba.wireless.lst.snapshelf.result;

/**
 * The shelf recognition result page. Only the prefix of its report links is reached in this
 * program: ShelfImageUploader sets it for the environment, and a shelfId is appended to it.
 */
public class IdentificationResultActivity {
    public static String SHELF_DETAIL_URL_PRE;
}
