/*
 * Checks under Robolectric how VideoPlayerView builds and drives the stub VodPlayer. newView
 * registers durations of 2500 ms for "a" and 1500 ms for "b", marks storage mounted and builds a
 * fresh view. The view's private player is read by reflection, and its MediaPlayer state is read
 * through the shadow. Listener events are added to one shared list and compared as a string after
 * the main looper is idled.
 */
package com.yy.transvodplayer

import android.os.Environment.*
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.yy.transvod.player.VodPlayer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment.setExternalStorageState
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowMediaPlayer.*
import org.robolectric.shadows.util.DataSource.toDataSource
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {
    private val events = mutableListOf<String>()

    private fun newView(): VideoPlayerView {
        addMediaInfo(toDataSource("a"), MediaInfo(2500, 0))
        addMediaInfo(toDataSource("b"), MediaInfo(1500, 0))
        setExternalStorageState(MEDIA_MOUNTED)
        return VideoPlayerView(getApplication())
    }
    /**
     * Reflection ties every test using this to the field name mVodPlayer, so renaming that field
     * breaks them.
     */
    private fun VideoPlayerView.player() = javaClass.getDeclaredField("mVodPlayer")
        .also { it.isAccessible = true }.get(this) as VodPlayer
    /**
     * Gives the ShadowMediaPlayer state enum name, such as END or STOPPED, as asserted below.
     */
    private fun VideoPlayerView.state() = shadowOf(player().media).state.name
    /**
     * then runs after "done" is recorded, so a test can start the next clip from inside the
     * completion callback.
     */
    private fun listener(tag: String, then: () -> Unit = {}) = object : PlayerListener {
        override fun onPlayProgress(position: Long) { events += "$tag$position" }
        override fun onPlayCompletionOneLoop() { events += "${tag}loop" }
        override fun onPlayCompletion() { events += "${tag}done"; then() }
    }

    @Test
    fun embedsPlayerNeedingMountedStorage() {
        val view = newView()
        val p = view.player()
        val c = view.getChildAt(0)
        val o = p.options
        // Expected: one child that is the player's view filling the parent, a cache path under
        // external storage, the listed codec, seek and clear options, the alpha MP4 flag on, and
        // display mode 1.
        assertEquals(listOf(1, p.playerView, MATCH_PARENT, MATCH_PARENT, "${getExternalStorageDirectory()}/unionyy/video/cache/",
            1, 0, 1, true, true, 1), listOf(view.childCount, c, c.layoutParams.width, c.layoutParams.height, o.cacheDirectory,
            o.videoCodec, o.audioCodec, o.videoSeekMode, o.clearRender, p.specialMp4WithAlpha, p.displayMode))
        // Detaching from the window must release the player, which leaves the MediaPlayer in END.
        shadowOf(view).callOnDetachedFromWindow()
        assertEquals("END", view.state())
        setExternalStorageState(MEDIA_REMOVED)
        assertThrows(NullPointerException::class.java) { VideoPlayerView(getApplication()) }
    }

    @Test
    fun setModeReachesPlayer() = newView().let {
        it.setMode(2)
        assertEquals(2, it.player().displayMode)
    }

    @Test
    fun reportsProgressAndCompletionAfterStopping() {
        val view = newView()
        view.setListener(listener("") {
            events += view.state()
            // After clip "a" the list holds 6 entries, so "b" plays. After "b" it holds 11, so
            // chaining stops.
            if (events.size < 7) view.play("b", 0)
        })
        view.play("a", 0)
        idleMainLooper(9, SECONDS)
        // Ticks come every 1000 ms from 0, so 2500 ms yields 0, 1000 and 2000, and 1500 ms yields
        // 0 and 1000. STOPPED shows the player is already stopped when completion reaches the
        // listener.
        assertEquals("[0, 1000, 2000, loop, done, STOPPED, 0, 1000, loop, done, STOPPED]", "$events")
    }

    @Test
    fun reportsNothingBeforeSetListenerAndOnlyToTheLatest() {
        val view = newView()
        view.play("a", 0)
        idleMainLooper(9, SECONDS)
        view.setListener(listener("old"))
        view.setListener(listener(""))
        view.play("b", 0)
        idleMainLooper(9, SECONDS)
        // The first play reports nothing because no listener was set yet. No "old" entries appear,
        // so the second setListener replaced the first.
        assertEquals("[0, 1000, loop, done]", "$events")
    }
}
