/*
 * Reuses the library FileProvider unchanged under its own class name; no behaviour is added or
 * overridden.
 */
package com.alibaba.mmc.ruyistore.ruyi.provider;

import androidx.core.content.FileProvider;

public class EloanProvider extends FileProvider {

}
