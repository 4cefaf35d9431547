/*
 * Controls the status bar: its color, whether content is laid out under it, and whether its icons
 * and text are dark. Dark icons are set through a MIUI-specific reflective call on Xiaomi ROMs and
 * through the standard light-status-bar visibility flag elsewhere, Flyme included. Both
 * translucent methods overwrite the whole systemUiVisibility value, so they drop a
 * light-status-bar flag set earlier. setStatusBarDarkTheme should therefore be called after them.
 * Two ways to read the status bar height are offered: from the current visible window frame, or
 * from the system dimension resource.
 */
package com.alibaba.mmc.ruyistore.ruyi.util

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.alibaba.wireless.lst.common.utils.OSUtils

/**
 * 设置状态栏
 */
object StatusBarUtil {

    /**
     * Internal ROM kinds that setStatusBarDarkTheme passes to setStatusBarFontIconDark to pick the
     * icon-color path.
     */
    private const val TYPE_M = 0//6.0以上
    private const val TYPE_MIUI = 1//小米
    private const val TYPE_FLYME = 2//魅族

    /**
     * The value is assigned as an ARGB color int, not resolved as a resource id.
     */
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        activity.window.statusBarColor = colorId
    }

    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        val decorView: View = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun setNoTranslucentStatus(activity: Activity) {
        val window = activity.window
        val decorView: View = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 更改状态栏图标、文字颜色的方案是否是深色
     *
     * @param dark
     */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean) {
        if (OSUtils.isMiui()) {
            setStatusBarFontIconDark(activity, TYPE_MIUI, dark)
        } else if (OSUtils.isFlyme()) {
            setStatusBarFontIconDark(activity, TYPE_FLYME, dark)
        } else {
            setStatusBarFontIconDark(activity, TYPE_M, dark)
        }
    }

    /*
     * 按系统类型更改状态栏图标、文字颜色
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun setStatusBarFontIconDark(activity: Activity, type: Int, dark: Boolean) {
        // Flyme goes through the same visibility-flag path as stock Android, and an unknown type
        // does nothing.
        when (type) {
            TYPE_M -> setCommonUI(activity, dark)
            TYPE_MIUI -> setMiuiUI(activity, dark)
            TYPE_FLYME -> setCommonUI(activity, dark)
            else -> {
            }
        }
    }

    /*
     * 更改状态栏图标、文字颜色 6.0
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun setCommonUI(activity: Activity, dark: Boolean) {
        // Only the LIGHT_STATUS_BAR bit is toggled and the other flags are kept. For example, with
        // dark=true, flags 0x500 (layout fullscreen plus stable) become 0x2500. The view is
        // written only when the value actually changes.
        val decorView: View = activity.window.decorView
        var vis = decorView.systemUiVisibility
        // 深色时使用深色状态栏图标
        vis = if (dark) {
            vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // 否则使用浅色状态栏图标
            vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        if (decorView.systemUiVisibility != vis) {
            decorView.systemUiVisibility = vis
        }
    }

    /*
     * 更改状态栏图标、文字颜色 小米
     */
    private fun setMiuiUI(activity: Activity, dark: Boolean) {
        // setExtraFlags(value, mask) sets or clears the MIUI dark-mode bit. Any reflection failure
        // is printed and then ignored, and the finally block still applies the standard flag, so
        // icons change on MIUI builds with or without that API.
        val window = activity.window
        try {
            val clazz = window.javaClass
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField =
                    clazz.getDeclaredMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            extraFlagField.isAccessible = true
            extraFlagField.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (dark) {
                // In dark mode, the bar background must be drawn by the window and translucent
                // status must be cleared for the light-status-bar flag to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val vis = window.decorView.systemUiVisibility
                window.decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                val vis = window.decorView.systemUiVisibility
                window.decorView.systemUiVisibility = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    /*
     * 更改状态栏图标、文字颜色 魅族
     */
    private fun setFlymeUI(activity: Activity, dark: Boolean) {
        // Reads the static dark-icon bit and the per-window meizuFlags field by reflection, sets
        // or clears that bit, and assigns the attributes back to the window so the change is
        // applied. Any reflection failure is printed and leaves the window unchanged.
        try {
            val window = activity.window
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (dark) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            window.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The top of the visible display frame equals the status bar height only once the decor view
     * is laid out and content does not extend under the bar.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        //矩形（保存 StatusBar 的高度）
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        return frame.top
    }

    /**
     * Reads the platform status_bar_height dimension in pixels; getIdentifier returns 0 when the
     * resource is absent, and the method then returns 0.
     */
    fun getStatusBarH(activity: Activity): Int {
        var result = 0
        val resourceId =
                activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private const val TAG = "StatusBarUtil"
}
