/*
 * Shows the dialog_loading layout in a dialog with the same default style as CommDialog, adding no
 * behavior of its own.
 */
package com.alibaba.mmc.ruyistore.common_ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.alibaba.mmc.ruyistore.common_ui.R

class LoadingDialog @JvmOverloads constructor(context: Context, style: Int = R.style.Style_Comm_Dialog) : Dialog(context, style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
    }
}
