/*
 * Shows a full-width panel at the bottom of the screen with camera, gallery and cancel buttons.
 * The panel slides up when the screen opens. Every button goes through onClick to animFinish,
 * which slides the panel back down and sets the result only once that animation ends. The caller
 * then gets either RESULT_OK with EXTRA_CHOICE set to "camera" or "gallery", or RESULT_CANCELED
 * with no data.
 */
package com.alibaba.mmc.ruyistore.ruyi.pissarro

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.mmc.ruyistore.R

class RyImageChoiceActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        const val EXTRA_CHOICE = "choice"
        const val CHOICE_CAMERA = "camera"
        const val CHOICE_GALLERY = "gallery"
    }

    /**
     * Kept so that animFinish can run the exit animation on the same panel that slid in. If it is
     * null, animFinish finishes at once.
     */
    private var contentView: View? = null

    override fun onCreate(arg0: Bundle?) {
        super.onCreate(arg0)
        setContentView(R.layout.ry_image_choice_dialog)
        contentView = findViewById(R.id.ry_content)
        contentView!!.startAnimation(createTranslationInAnimation())
        findViewById<View>(R.id.ry_button_camera).setOnClickListener(this)
        findViewById<View>(R.id.ry_button_gallery).setOnClickListener(this)
        findViewById<View>(R.id.ry_button_cancel).setOnClickListener(this)
        // Bottom gravity plus a MATCH_PARENT width puts the window along the bottom edge at full
        // screen width.
        window.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.also {
                it.width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    private fun createTranslationInAnimation(): Animation {
        // The Y values 1f to 0f, relative to the view itself, start the panel one full panel
        // height below its resting place and slide it up over 250 ms.
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 250L
        }
    }

    private fun createTranslationOutAnimation(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 250L
            // fillAfter holds the panel at its lowered end position, so it does not jump back into
            // view between the end of the animation and finish().
            fillAfter = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ry_button_camera -> animFinish(Activity.RESULT_OK, CHOICE_CAMERA)
            R.id.ry_button_gallery -> animFinish(Activity.RESULT_OK, CHOICE_GALLERY)
            R.id.ry_button_cancel -> animFinish(Activity.RESULT_CANCELED, null)
        }
    }

    private fun animFinish(resultCode: Int, choice: String?) {
        // For cancel the choice is null, so the intent is null and setResult carries no data.
        val intent = choice?.let { Intent().putExtra(EXTRA_CHOICE, choice) }
        val animation = createTranslationOutAnimation().apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    setResult(resultCode, intent)
                    finish()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        contentView?.apply {
            startAnimation(animation)
        } ?: let {
            setResult(resultCode, intent)
            finish()
        }
    }
}
