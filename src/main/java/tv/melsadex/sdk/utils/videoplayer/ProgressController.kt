package tv.melsadex.sdk.utils.videoplayer

/**
 * What the video player asks of its progress display.
 */
interface ProgressController {
    fun reset()

    fun start(time: Long)
}
