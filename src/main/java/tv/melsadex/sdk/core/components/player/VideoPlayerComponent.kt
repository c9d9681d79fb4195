/*
 * Builds an autoplaying video player inside a MediaView: a full-size SurfaceView with a progress
 * bar and a sound button stacked over it, a MediaPlayer whose display follows the surface's
 * lifetime, and an asynchronous prepare. Once prepared, playback starts silent and the bar runs
 * for the clip's duration, and each tap on the button flips the volume between 0 and 1. Errors
 * from the player or from setDataSource become PlayerException codes, are logged, and hide both
 * overlays.
 */
package tv.melsadex.sdk.core.components.player

import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import java.io.IOException
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.renderer.TouchTapListener
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.videoplayer.PlayerException
import tv.melsadex.sdk.utils.videoplayer.PlayerException.ErrorCode
import tv.melsadex.sdk.utils.videoplayer.ProgressBar
import tv.melsadex.sdk.utils.videoplayer.SoundButton

internal class VideoPlayerComponent(private val url: String) {
    /**
     * Plays the video on a SurfaceView in [view], muted first, with the progress bar and the sound
     * button over it.
     */
    fun attachPlayer(view: MediaView): MediaPlayer {
        val surface = SurfaceView(view.context)
        val progressBar = ProgressBar(view.context)
        val soundButton = SoundButton(view.context)
        // FrameLayout draws later children on top, so the bar and the button sit over the surface.
        view.addView(surface, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        view.addView(progressBar)
        view.addView(soundButton)

        val player = MediaPlayer()
        // Starts true to match the zero volume set on prepare, so the first tap unmutes.
        var muted = true
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            // The display can be set only once the surface exists, and it is cleared when the
            // surface goes away.
            override fun surfaceCreated(holder: SurfaceHolder) = player.setDisplay(holder)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) = player.setDisplay(null)
        })
        player.setOnPreparedListener {
            progressBar.setDuration(it.duration.toDouble())
            it.setVolume(0f, 0f)
            it.start()
            soundButton.visibility = View.VISIBLE
            progressBar.start(it.duration.toLong())
        }
        soundButton.setOnTouchListener(TouchTapListener(object : TouchTapListener.TapListener {
            override fun onTap(view: View?) {
                muted = !muted
                val volume = if (muted) 0f else 1f
                player.setVolume(volume, volume)
                soundButton.setMuted(muted)
            }
        }))
        player.setOnCompletionListener { progressBar.reset() }

        fun fail(error: PlayerException) {
            MelsadexLog.e("VideoPlayer", error.message.orEmpty(), error)
            progressBar.hideForced()
            soundButton.visibility = View.GONE
        }
        // Only the extra code picks the ErrorCode: MEDIA_ERROR_TIMED_OUT gives MEDIAFILE_TIMEOUT,
        // and any unlisted code gives GENERAL_PLAYER_ERROR.
        player.setOnErrorListener { _, _, extra ->
            fail(PlayerException(when (extra) {
                MediaPlayer.MEDIA_ERROR_IO -> ErrorCode.FILE_NOT_FOUND
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> ErrorCode.MEDIAFILE_TIMEOUT
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED, MediaPlayer.MEDIA_ERROR_MALFORMED -> ErrorCode.UNSUPPORTED_MEDIAFILE
                else -> ErrorCode.GENERAL_PLAYER_ERROR
            }))
            // Returning true marks the error handled, so MediaPlayer does not then call the
            // completion listener.
            true
        }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: IOException) {
            fail(PlayerException(ErrorCode.FILE_NOT_FOUND, e))
        }
        return player
    }
}
