/*
 * A full-screen dialog with a title, a message and cancel/confirm buttons, all inflated from one
 * layout. The views are bound in onCreate, which Android runs during the first show(), so callers
 * must show the dialog before using the setters. Until then the view fields are null and each
 * setter does nothing.
 */
package com.alibaba.mmc.ruyistore.common_ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.mmc.ruyistore.common_ui.R

class CommDialog @JvmOverloads constructor(context: Context, style: Int = R.style.Style_Comm_Dialog) : Dialog(context, style) {
    private var mViewTitle: View? = null
    private var mViewContent: View? = null
    private var mBtnCancel: View? = null
    private var mBtnConfirm: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.dialog_comm, null)
        setContentView(rootView)
        mViewTitle = rootView.findViewById(R.id.comm_title)
        mViewContent = rootView.findViewById(R.id.comm_content)
        mBtnCancel = rootView.findViewById(R.id.comm_cancel)
        mBtnConfirm = rootView.findViewById(R.id.comm_confirm)
        setCancelable(true)
    }

    override fun show() {
        super.show()
        // Runs after super.show() so the window exists. Width and height fill the screen, and the
        // decor padding is cleared so the layout reaches the edges.
        window?.let { dialogWindow ->
            val lp = dialogWindow.attributes
            lp.gravity = Gravity.CENTER_VERTICAL
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.attributes = lp
        }
    }

    fun setTitle(title: String?) {
        (mViewTitle as? TextView)?.text = title
    }

    fun setContent(content: String?) {
        (mViewContent as? TextView)?.text = content
    }

    /**
     * A null desc keeps the layout's text, and a null action leaves a button that neither acts nor
     * dismisses. Each call replaces the earlier listener, and the lambda receives this dialog so
     * it can dismiss it.
     */
    fun setCancelAction(desc: String?, action: ((dialog: Dialog) -> Unit)? = null) {
        desc?.let { (mBtnCancel as? TextView)?.text = it }
        mBtnCancel?.setOnClickListener { action?.invoke(this) }
    }

    fun setCancelBtnInVisible(visibility: Int) {
        mBtnCancel?.visibility = visibility
    }

    /**
     * Follows the same rules as setCancelAction, for the confirm button.
     */
    fun setConfirmAction(desc: String?, action: ((dialog: Dialog) -> Unit)? = null) {
        desc?.let { (mBtnConfirm as? TextView)?.text = it }
        mBtnConfirm?.setOnClickListener { action?.invoke(this) }
    }
}
