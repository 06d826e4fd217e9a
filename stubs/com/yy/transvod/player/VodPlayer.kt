// Stand-in for the maker's video player SDK (a decoder and renderer, not rebuilt): holds what it
// is told and hands playback to android.media.MediaPlayer.
package com.yy.transvod.player

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.TextureView

class PlayerOptions {
    var cacheDirectory: String? = null
    var videoCodec = 0
    var audioCodec = 0
    var videoSeekMode = 0
    var clearRender = false
}

class DataSource(val url: String, val sourceType: Int)

interface OnPlayerPlayCompletionListener {
    fun onPlayerPlayCompletion(vodPlayer: VodPlayer?)
    fun onPlayerPlayCompletionOneLoop(vodPlayer: VodPlayer?)
}

interface OnPlayerPlayPositionUpdateListener {
    fun onPlayerPlayPositionUpdate(vodPlayer: VodPlayer?, position: Long)
}

class VodPlayer(context: Context, val options: PlayerOptions) {
    val playerView: Any = TextureView(context)
    @JvmField var displayMode = 0
    @JvmField var specialMp4WithAlpha = false
    private var completionListener: OnPlayerPlayCompletionListener? = null
    private var positionListener: OnPlayerPlayPositionUpdateListener? = null
    private val handler = Handler(Looper.getMainLooper())
    val media = MediaPlayer()
    private val tick: Runnable = Runnable {
        positionListener?.onPlayerPlayPositionUpdate(this, media.currentPosition.toLong())
        handler.postDelayed(tick, 1000)
    }

    init {
        media.setOnCompletionListener {
            handler.removeCallbacks(tick)
            completionListener?.onPlayerPlayCompletionOneLoop(this)
            completionListener?.onPlayerPlayCompletion(this)
        }
    }

    fun setDisplayMode(mode: Int) { displayMode = mode }
    fun setIsSpecialMp4WithAlpha(on: Boolean) { specialMp4WithAlpha = on }
    fun setOnPlayerPlayCompletionListener(l: OnPlayerPlayCompletionListener) { completionListener = l }
    fun setOnPlayerPlayPositionUpdateListener(l: OnPlayerPlayPositionUpdateListener) { positionListener = l }

    fun setDataSource(source: DataSource) {
        handler.removeCallbacks(tick)
        media.reset()
        media.setDataSource(source.url)
    }

    fun start() {
        media.prepare()
        media.start()
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        media.stop()
    }

    fun release() {
        handler.removeCallbacks(tick)
        media.release()
    }
}
