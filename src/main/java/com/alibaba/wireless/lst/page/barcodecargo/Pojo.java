/*
 * Declares a marker annotation with no members and default CLASS retention.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

public @interface Pojo {

}
