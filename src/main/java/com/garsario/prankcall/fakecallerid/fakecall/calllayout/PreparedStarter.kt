/*
 * Starts a MediaPlayer's playback as soon as its asynchronous preparation completes.
 */
package com.garsario.prankcall.fakecallerid.fakecall.calllayout

import android.media.MediaPlayer

internal object PreparedStarter : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

}
