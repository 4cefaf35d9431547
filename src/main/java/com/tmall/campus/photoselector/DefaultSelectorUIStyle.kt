/*
 * Builds the picture selector's default look: white title and bottom bars, a back icon and an
 * arrow in the title, and the selected-tab color for the count, preview, original and select
 * texts. The three style objects are filled in init and then handed to the base style's setters.
 */
package com.tmall.campus.photoselector

import com.alibaba.wireless.lst.common.utils.Resource
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle

class DefaultSelectorUIStyle : PictureSelectorStyle() {
    private val defaultTitleBarStyle: TitleBarStyle = TitleBarStyle()
    private val defaultBottomBarStyle: BottomNavBarStyle = BottomNavBarStyle()
    private val defaultSelectMainStyle: SelectMainStyle = SelectMainStyle()

    /**
     * Colors and strings are read through Resource when the style is constructed, so those
     * resources must be reachable at that moment.
     */
    init {
        defaultTitleBarStyle.titleBackgroundColor = Resource.getColor(R.color.white)
        defaultTitleBarStyle.setTitleTextColor(Resource.getColor(R.color.ct_color_19))
        defaultTitleBarStyle.setTitleLeftBackResource(R.drawable.ic_black_back)
        defaultTitleBarStyle.titleDrawableRightResource = R.drawable.ps_ic_grey_arrow
        defaultBottomBarStyle.bottomNarBarBackgroundColor = Resource.getColor(R.color.white)
        defaultBottomBarStyle.bottomSelectNumTextColor = Resource.getColor(R.color.ct_tab_selected)
        defaultBottomBarStyle.bottomPreviewSelectTextColor =
            Resource.getColor(R.color.ct_tab_selected)
        defaultBottomBarStyle.bottomOriginalTextColor = Resource.getColor(R.color.ct_tab_selected)
        defaultBottomBarStyle.isCompleteCountTips = false
        defaultSelectMainStyle.selectTextColor = Resource.getColor(R.color.ct_tab_selected)
        defaultSelectMainStyle.selectText = Resource.getString(R.string.confirm)
        defaultSelectMainStyle.adapterCameraDrawableTop = R.drawable.ic_selector_camera
        defaultSelectMainStyle.adapterCameraText = Resource.getString(R.string.selector_camera)
        defaultSelectMainStyle.setSelectBackground(R.drawable.ps_photo_select_background)

        // Set after every field is configured, so the base style receives fully prepared objects.
        setTitleBarStyle(defaultTitleBarStyle)
        setBottomBarStyle(defaultBottomBarStyle)
        setSelectMainStyle(defaultSelectMainStyle)
    }
}
