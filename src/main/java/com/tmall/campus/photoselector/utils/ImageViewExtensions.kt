/*
 * Loads an image from a GlideUrl, a drawable resource, a File or a String into an ImageView
 * through Glide, with shared optional styling. Each overload first makes sure the view belongs to
 * an Activity that is neither finishing nor destroyed, and otherwise returns without loading. It
 * then builds one Glide request step by step: placeholder, optional listener, optional size
 * override, optional scale transformation, then circle or rounded-corner cropping. Finally it
 * starts the load into the view.
 */
package com.tmall.campus.photoselector.utils

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import java.io.File

/**
 * Finds the hosting Activity by unwrapping the context chain, so views inflated with a wrapped
 * context still load.
 */
fun ImageView.load(
    url: GlideUrl,
    placeHolderId: Int = 0,
    width: Int = 0,
    height: Int = 0,
    isCircle: Boolean = false,
    roundingRadius: Int = 0,
    scaleType: BitmapTransformation? = null,
    listener: RequestListener<Drawable>? = null
) {
    var itc = context
    // Stops at the first Activity or at the first context that is not a wrapper. For example, an
    // Application unwraps to its base context, which is not an Activity, so the cast below gives
    // null.
    while (itc is ContextWrapper && itc !is Activity) {
        itc = itc.baseContext
    }
    // With no Activity found there is nothing to tie the request to, so the call is silently
    // skipped.
    val targetActivity = itc as? Activity ?: return
    // Glide.with throws for a destroyed Activity, so the load is skipped before the request is
    // created.
    if (targetActivity.isFinishing || targetActivity.isDestroyed) return
    var preRequestBuilder: RequestBuilder<Drawable> = Glide.with(this)
            .load(url)
    // A positive placeHolderId is used as a drawable resource; 0 or a negative value falls back to
    // a solid light-grey ColorDrawable.
    preRequestBuilder = if (placeHolderId > 0) preRequestBuilder.placeholder(placeHolderId)
    else preRequestBuilder.placeholder(ColorDrawable(0xFFE1E1E1.toInt()))
    listener?.run { preRequestBuilder = preRequestBuilder.listener(listener) }
    // Both sizes must be positive. Width 100 with height 0 applies no override and leaves sizing
    // to the view.
    if (width > 0 && height > 0) preRequestBuilder = preRequestBuilder.override(width, height)
    scaleType?.run { preRequestBuilder = preRequestBuilder.transform(this) }
    // isCircle takes precedence: with isCircle true and roundingRadius 8, only CircleCrop is
    // added.
    preRequestBuilder = when {
        isCircle -> preRequestBuilder.transform(CircleCrop())
        roundingRadius > 0 -> preRequestBuilder.transform(RoundedCorners(roundingRadius))
        else -> preRequestBuilder
    }
    // Starts the asynchronous load and binds it to this ImageView.
    preRequestBuilder.into(this)
}

fun ImageView.load(
    @DrawableRes resourceId: Int,
    @DrawableRes placeHolderId: Int = 0,
    width: Int = 0,
    height: Int = 0,
    isCircle: Boolean = false,
    roundingRadius: Int = 0,
    scaleType: BitmapTransformation? = null,
    listener: RequestListener<Drawable>? = null
) {
    // Unlike the GlideUrl and String overloads, this only casts the view's own context. A view
    // whose context wraps an Activity returns here without loading.
    val targetActivity = context as? Activity ?: return
    if (targetActivity.isFinishing || targetActivity.isDestroyed) return
    var preRequestBuilder = Glide.with(this)
            .load(resourceId)
    preRequestBuilder = if (placeHolderId > 0) preRequestBuilder.placeholder(placeHolderId)
    else preRequestBuilder.placeholder(ColorDrawable(0xFFE1E1E1.toInt()))
    listener?.run { preRequestBuilder = preRequestBuilder.listener(listener) }
    if (width > 0 && height > 0) preRequestBuilder = preRequestBuilder.override(width, height)
    scaleType?.run { preRequestBuilder = preRequestBuilder.transform(this) }
    preRequestBuilder = when {
        isCircle -> preRequestBuilder.transform(CircleCrop())
        roundingRadius > 0 -> preRequestBuilder.transform(RoundedCorners(roundingRadius))
        else -> preRequestBuilder
    }
    preRequestBuilder.into(this)
}

fun ImageView.load(
    file: File,
    @DrawableRes placeHolderId: Int = 0,
    width: Int = 0,
    height: Int = 0,
    isCircle: Boolean = false,
    roundingRadius: Int = 0,
    scaleType: BitmapTransformation? = null,
    listener: RequestListener<Drawable>? = null
) {
    // Same direct cast as the resource overload, so a wrapped context skips the load.
    val targetActivity = context as? Activity ?: return
    if (targetActivity.isFinishing || targetActivity.isDestroyed) return
    var preRequestBuilder = Glide.with(this)
            .load(file)
    preRequestBuilder = if (placeHolderId > 0) preRequestBuilder.placeholder(placeHolderId)
    else preRequestBuilder.placeholder(ColorDrawable(0xFFE1E1E1.toInt()))
    listener?.run { preRequestBuilder = preRequestBuilder.listener(listener) }
    if (width > 0 && height > 0) preRequestBuilder = preRequestBuilder.override(width, height)
    scaleType?.run { preRequestBuilder = preRequestBuilder.transform(this) }
    preRequestBuilder = when {
        isCircle -> preRequestBuilder.transform(CircleCrop())
        roundingRadius > 0 -> preRequestBuilder.transform(RoundedCorners(roundingRadius))
        else -> preRequestBuilder
    }
    preRequestBuilder.into(this)
}

/**
 * Follows the same steps as the GlideUrl overload but passes the raw string to Glide's load.
 */
fun ImageView.load(
    url: String,
    placeHolderId: Int = 0,
    width: Int = 0,
    height: Int = 0,
    isCircle: Boolean = false,
    roundingRadius: Int = 0,
    scaleType: BitmapTransformation? = null,
    listener: RequestListener<Drawable>? = null
) {
    var itc = context
    while (itc is ContextWrapper && itc !is Activity) {
        itc = itc.baseContext
    }
    val targetActivity = itc as? Activity ?: return
    if (targetActivity.isFinishing || targetActivity.isDestroyed) return
    var preRequestBuilder: RequestBuilder<Drawable> = Glide.with(this)
        .load(url)
    preRequestBuilder = if (placeHolderId > 0) preRequestBuilder.placeholder(placeHolderId)
    else preRequestBuilder.placeholder(ColorDrawable(0xFFE1E1E1.toInt()))
    listener?.run { preRequestBuilder = preRequestBuilder.listener(listener) }
    if (width > 0 && height > 0) preRequestBuilder = preRequestBuilder.override(width, height)
    scaleType?.run { preRequestBuilder = preRequestBuilder.transform(this) }
    preRequestBuilder = when {
        isCircle -> preRequestBuilder.transform(CircleCrop())
        roundingRadius > 0 -> preRequestBuilder.transform(RoundedCorners(roundingRadius))
        else -> preRequestBuilder
    }
    preRequestBuilder.into(this)
}
