/*
 * Receives a player's progress positions, the end of each loop, and final completion.
 */
package com.yy.transvodplayer

interface PlayerListener {
    fun onPlayProgress(position: Long)
    fun onPlayCompletionOneLoop()
    fun onPlayCompletion()
}
