/*
 * Serves as CropAwareResultListener's crop callback. On success it edits the first LocalMedia in
 * place and delivers only that item, dropping any others.
 */
package com.tmall.campus.photoselector

import com.luck.picture.lib.entity.LocalMedia

/**
 * 裁剪完成后用裁剪输出路径替换首个结果的 realPath；无路径时视为取消
 */
internal class RealPathCropCallback(
    private val result: List<LocalMedia>,
    private val original: PhotoSelector.OnSelectResultListener?,
) : (String?) -> Unit {

    override fun invoke(cropPath: String?) {
        if (cropPath != null) {
            // The list is not empty here, because CropAwareResultListener only creates this
            // callback after finding a first item.
            val selectedImg = result.first()
            selectedImg.realPath = cropPath
            original?.onResult(listOf(selectedImg))
        } else {
            original?.onCancel()
        }
    }
}
