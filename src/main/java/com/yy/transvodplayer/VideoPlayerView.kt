/*
 * Wraps a VodPlayer in a layout that fills itself with the player's TextureView and forwards
 * completion and position events to a PlayerListener. The constructor sets up the player with a
 * cache directory on external storage and builds two callback objects. Those callbacks are
 * registered with the player only when setListener is called. play sets a DataSource and starts
 * playback, and the player is released when the view leaves its window.
 */
package com.yy.transvodplayer

import android.content.Context
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.yy.gslbsdk.HttpDnsService
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.OnPlayerPlayCompletionListener
import com.yy.transvod.player.OnPlayerPlayPositionUpdateListener
import com.yy.transvod.player.PlayerOptions
import com.yy.transvod.player.VodPlayer
import java.io.File

class VideoPlayerView : RelativeLayout {
    private val TAG = "VideoPlayerView"

    /**
     * Assigned only through setListener, which also attaches the callbacks that read it.
     */
    private var listener: PlayerListener? = null
    private lateinit var mVodPlayer: VodPlayer
    private var mDnsService: HttpDnsService? = null

    private val completionListener: OnPlayerPlayCompletionListener
    private val positionUpdateListener: OnPlayerPlayPositionUpdateListener

    /**
     * Root of external storage; the medium must be mounted, otherwise sdDir stays null and the !!
     * throws during construction.
     */
    private val SDPath: String
        get() {
            var sdDir: File? = null
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED   //判断sd卡是否存在
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory()//获取跟目录
            }
            return sdDir!!.toString()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val playerOption = PlayerOptions()
        // For example, the cache path is <storage root>/unionyy/video/cache/.
        playerOption.cacheDirectory = SDPath + "/unionyy/video/cache/"
        playerOption.videoCodec = 1
        playerOption.audioCodec = 0
        playerOption.videoSeekMode = 1
        playerOption.clearRender = true


        // The player must exist before its view is added and before the callbacks below, which
        // call into it.
        mVodPlayer = VodPlayer(context, playerOption)
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The cast expects the player's view to be a TextureView, which then fills the whole
        // layout.
        addView(mVodPlayer.playerView as TextureView, lp)
        mVodPlayer.setIsSpecialMp4WithAlpha(true)
        mVodPlayer.setDisplayMode(1)

        completionListener = object : OnPlayerPlayCompletionListener {
            override fun onPlayerPlayCompletion(vodPlayer: VodPlayer?) {
                Log.i(TAG, "onPlayerPlayCompletion")
                // Stops the player on final completion before notifying, so the listener is told
                // after the stop.
                mVodPlayer.stop()
                listener?.onPlayCompletion() ?: return
            }

            // Fires at the end of each loop and, unlike final completion, does not stop the
            // player.
            override fun onPlayerPlayCompletionOneLoop(vodPlayer: VodPlayer?) {
                Log.i(TAG, "onPlayerPlayCompletionOneLoop")
                listener?.onPlayCompletionOneLoop() ?: return
            }
        }

        positionUpdateListener = object : OnPlayerPlayPositionUpdateListener {
            override fun onPlayerPlayPositionUpdate(vodPlayer: VodPlayer?, position: Long) {
                Log.i(TAG, "OnPlayerPlayPositionUpdate")
                listener?.onPlayProgress(position) ?: return
            }
        }
    }


    /**
     * Hands the prebuilt callbacks to the player; calling it again passes the same objects again.
     */
    private fun initListener() {
        mVodPlayer.setOnPlayerPlayCompletionListener(completionListener)
        mVodPlayer.setOnPlayerPlayPositionUpdateListener(positionUpdateListener)

    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the player created in the constructor; nothing here rebuilds it.
        mVodPlayer.release()
    }
    fun setMode(mode: Int){
        mVodPlayer.setDisplayMode(mode)
    }

    /**
     * Without this call no player events reach the listener, because it is what registers the
     * callbacks.
     */
    fun setListener(listener: PlayerListener) {
        this.listener = listener
        initListener()
    }


    /**
     * The source is set before start; sourceType goes to DataSource unchanged.
     */
    fun play(url: String, sourceType: Int) {
        mVodPlayer.setDataSource(DataSource(url, sourceType))
        mVodPlayer.start()
    }
}
