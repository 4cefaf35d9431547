/*
 * Checks under Robolectric that the Activity launch extension runs main-dispatcher work while the
 * activity lives, cancels that job when the activity is destroyed, and returns null for any launch
 * made afterwards.
 */
package com.alibaba.wireless.lst.common.extensions

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchExtensionsTest {

    /** A plain Activity's (SplashActivity's) coroutines end with it, and none start after. */
    @Test
    fun plainActivityWorkIsCancelledWhenItIsDestroyed() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        var ran = false
        val job = controller.get().launch(Dispatchers.Main) {
            ran = true
            awaitCancellation()
        }!!
        // The coroutine is only dispatched once the main looper is idled, so without this `ran`
        // would still be false.
        ShadowLooper.idleMainLooper()
        assertTrue(ran && job.isActive)

        // Destroy must cancel the job on its own, with no further looper idling.
        controller.pause().stop().destroy()
        assertTrue(job.isCancelled)
        // A launch on a destroyed activity yields null instead of a job, so nothing runs.
        assertNull(controller.get().launch(Dispatchers.Main) {})
    }
}
