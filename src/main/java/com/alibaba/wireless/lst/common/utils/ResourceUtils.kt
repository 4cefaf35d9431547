/*
 * Converts between pixels and density-independent units using the display density, and looks up
 * resource ids by type and name through the app's own package. Every typed lookup goes through
 * getResId, which gives 0 when nothing matches, and getConfig turns that 0 into null before
 * reading a string. It also reorders a nine-character colour string and reports screen sizes in
 * dp.
 */
package com.alibaba.wireless.lst.common.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ResourceUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest value; for example, 100 px at density
     * 2.75 gives 36.36 + 0.5, which truncates to 36.
     */
    fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * Rounds the same way as px2dip; for example, 16 dip at density 2.75 gives 44.0 + 0.5, which
     * truncates to 44.
     */
    fun dip2px(context: Context, dip: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (dip * scale + 0.5f).toInt()
    }

    fun getLayoutResId(context: Context, name: String?): Int {
        return getResId(context, "layout", name)
    }

    fun getDrawableResId(context: Context, name: String?): Int {
        return getResId(context, "drawable", name)
    }

    fun getStringResId(context: Context, name: String?): Int {
        return getResId(context, "string", name)
    }

    fun getStyleResId(context: Context, name: String?): Int {
        return getResId(context, "style", name)
    }

    fun getIdResId(context: Context, name: String?): Int {
        return getResId(context, "id", name)
    }

    fun getDimenResId(context: Context, name: String?): Int {
        return getResId(context, "dimen", name)
    }

    fun getColorResId(context: Context, name: String?): Int {
        return getResId(context, "color", name)
    }

    /**
     * getIdentifier returns 0 when no resource of this type and name exists, so callers must check
     * for 0 before using the id.
     */
    fun getResId(context: Context, type: String?, name: String?): Int {
        return context.resources
            .getIdentifier(name, type, context.packageName)
    }

    fun getConfig(context: Context, key: String?): String? {
        val resources = context.resources
        val id = resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) null else resources.getString(id)
    }

    /**
     * Moves the last two characters in front of the six colour digits, so #11223344 becomes
     * #44112233; a string of any other length is returned unchanged.
     */
    fun rgbaToArgb(rgba: String): String {
        var rgba = rgba
        if (rgba.length == 9) {
            val RGB = rgba.substring(0, 1)
            val A = rgba.substring(7, 9)
            val RBG2 = rgba.substring(1, 7)
            rgba = RGB + A + RBG2
        }
        return rgba
    }

    fun getScreenWidthDp(context: Context): Float {
        // A density of zero or less falls back to 1, so the division below always has a positive
        // divisor.
        val density = context.resources.displayMetrics.density.let { if (it <= 0f) 1f else it }
        return context.resources.displayMetrics.widthPixels / density + 0.5f
    }

    fun getScreenHeightDp(context: Context): Float {
        return px2dip(context, context.resources.displayMetrics.heightPixels).toFloat()
    }

    fun getRealScreenHeightDp(context: Context): Int {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Real metrics report the full display height without subtracting system bars.
        wm.getDefaultDisplay().getRealMetrics(metrics)
        return px2dip(context, metrics.heightPixels)
    }
}
