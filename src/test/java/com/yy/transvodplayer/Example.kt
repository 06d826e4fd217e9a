/*
 * Runs a demo under Robolectric that plays a 2.5 s clip and then, from that clip's completion
 * callback, a 1.5 s clip, printing every callback. Fake durations are registered with
 * ShadowMediaPlayer and external storage is marked mounted before the view is built.
 * VideoPlayerViewTest shows that construction throws without mounted storage. Idling the main
 * looper for ten seconds drives the shadow playback, so the progress ticks and both completions
 * fire inside this one call.
 */
package com.yy.transvodplayer

import android.app.Activity
import android.os.Environment.MEDIA_MOUNTED
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment.setExternalStorageState
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowMediaPlayer.*
import org.robolectric.shadows.util.DataSource.toDataSource
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        setExternalStorageState(MEDIA_MOUNTED)
        // MediaInfo takes the duration and then the preparation delay in milliseconds, so this
        // clip lasts 2500 ms and prepares at once.
        addMediaInfo(toDataSource("first.mp4"), MediaInfo(2500, 0))
        addMediaInfo(toDataSource("second.mp4"), MediaInfo(1500, 0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = VideoPlayerView(activity)
        activity.setContentView(view)
        // next is cleared before the second play, so the second completion only prints and starts
        // nothing more.
        var next: String? = "second.mp4"
        view.setListener(object : PlayerListener {
            override fun onPlayProgress(position: Long) = println("progress $position")
            override fun onPlayCompletionOneLoop() = println("one loop")
            override fun onPlayCompletion() {
                println("completion")
                next?.let { next = null; view.play(it, 0) }
            }
        })
        // VideoPlayerViewTest.setModeReachesPlayer checks that this value ends up as the player's
        // displayMode.
        view.setMode(2)
        view.play("first.mp4", 0)
        // The output should read progress 0, 1000 and 2000, one loop and completion for the first
        // clip, then progress 0 and 1000, one loop and completion for the second.
        idleMainLooper(10, SECONDS)
    }
}
