/*
 * Draws a thin playback progress strip along the bottom of its parent and animates it toward
 * reported positions. start() hands a target position to ProgressModel, which records the distance
 * still to cover and the current wall-clock time. Each onDraw advances the model by the
 * milliseconds elapsed, draws a rectangle whose width is the percent of duration, and schedules
 * another frame until the target is reached. hideForced and showForced set a flag that makes the
 * overridden setVisibility ignore other visibility changes. Position and duration are kept across
 * view state save and restore through ProgressBarState.
 */
package tv.melsadex.sdk.utils.videoplayer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import tv.melsadex.sdk.utils.DisplayUtils
import tv.melsadex.sdk.utils.ThreadUtils

class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle), ProgressController {
    private var forcedHidden: Boolean = false
    private val paint: Paint
    private val bounds: Rect
    private var progressModel: ProgressModel

    init {
        this.progressModel = ProgressModel()
        this.paint = Paint()
        this.bounds = Rect()
        tag = "MelsadexPlayerProgressBar"
        // A full-width strip 4dp high, pinned to the bottom-start corner.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 4), Gravity.BOTTOM or Gravity.START)
        paint.color = Color.parseColor("#7DB6E4")
    }

    /**
     * When playing, the position stays put and only the distance to the target is stored, so
     * onDraw animates the bar there; otherwise the bar jumps straight to the position.
     * postInvalidate triggers that onDraw.
     */
    private fun applyProgress(position: Double, playing: Boolean) {
        if (playing) {
            progressModel.startPlayback(position, System.currentTimeMillis().toDouble())
        } else {
            progressModel.seekTo(position)
        }
        postInvalidate()
    }

    /**
     * The fresh model starts at position 0 and keeps only the duration, so the next start animates
     * from zero.
     */
    override fun reset() {
        ThreadUtils.runOnMainThread { this.visibility = View.GONE }
        val model = ProgressModel()
        model.setDuration(progressModel.getDuration())
        progressModel = model
    }

    /**
     * time is treated as a target position in the same units as duration; the visibility change
     * and applyProgress are both run on the main thread.
     */
    override fun start(time: Long) {
        if (visibility != View.VISIBLE) {
            ThreadUtils.runOnMainThread { this.visibility = View.VISIBLE }
        }
        ThreadUtils.runOnMainThread { this.applyProgress(time.toDouble(), true) }
    }

    fun setDuration(duration: Double) {
        progressModel.setDuration(duration)
    }

    /**
     * Sets the flag before hiding and calls super.setVisibility directly, because the override
     * would now reject the change.
     */
    fun hideForced() {
        forcedHidden = true
        ThreadUtils.runOnMainThread { super.setVisibility(View.GONE) }
    }

    /**
     * Clears the flag so that later setVisibility calls take effect again.
     */
    fun showForced() {
        forcedHidden = false
        ThreadUtils.runOnMainThread { super.setVisibility(View.VISIBLE) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Uses wall-clock milliseconds since the last start or frame, so the bar moves at
        // real-time speed whatever the frame rate.
        progressModel.advanceTo(System.currentTimeMillis().toDouble())

        bounds.bottom = height
        // With percent 25 and width 800 px the rectangle spans 0 to 200; left and top stay 0 from
        // the Rect constructor.
        bounds.right = (progressModel.getPercent() * width / 100).toInt()
        canvas.drawRect(bounds, paint)

        if (progressModel.isPlaying()) {
            // About 33 ms between frames, or 30 per second; the loop stops once remaining reaches
            // 0.
            postInvalidateDelayed((1.0 / 30 * 1000).toLong())
        }
    }

    /**
     * Redraws as a seek, so a restored bar shows its saved progress without animating.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is ProgressBarState) {
            super.onRestoreInstanceState(parcelable.getSuperState())
            progressModel.setPosition(parcelable.getPosition())
            progressModel.setDuration(parcelable.getDuration())
            applyProgress(progressModel.getPosition(), false)
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = ProgressBarState(super.onSaveInstanceState())
        state.setPosition(progressModel.getPosition())
        state.setDuration(progressModel.getDuration())
        return state
    }

    /**
     * While forcedHidden is set, every visibility change through this method is ignored, including
     * those from reset and start.
     */
    override fun setVisibility(visibility: Int) {
        if (!forcedHidden) {
            super.setVisibility(visibility)
        }
    }

    /**
     * Moves a position toward a target: remaining is the distance still to cover, lastTime the
     * wall-clock time of the last step, and percent the position as a share of duration.
     */
    class ProgressModel {
        private var percent: Double = 0.0
        private var duration: Double = 0.0
        private var position: Double = 0.0
        private var remaining: Double = 0.0
        private var lastTime: Double = 0.0

        fun getPosition(): Double {
            return position
        }

        fun seekTo(position: Double) {
            this.remaining = 0.0
            this.position = position
        }

        /**
         * If the target is at or behind the current position, remaining is zero or negative,
         * isPlaying is false and the position does not move, so playback never moves the bar
         * backwards.
         */
        fun startPlayback(target: Double, time: Double) {
            this.remaining = target - position
            this.lastTime = time
        }

        fun getPercent(): Double {
            return percent
        }

        fun setPosition(position: Double) {
            this.position = position
        }

        fun setDuration(duration: Double) {
            this.duration = duration
        }

        fun isPlaying(): Boolean {
            return remaining > 0
        }

        fun getDuration(): Double {
            return duration
        }

        fun advanceTo(time: Double) {
            // Move the position forward by the elapsed time, without passing the target
            if (isPlaying()) {
                // Example: position 1000, remaining 3000 and 500 ms elapsed give min 500, so
                // position becomes 1500 and remaining 2500; once the elapsed time exceeds
                // remaining, position lands exactly on the target.
                val min = Math.min(time - lastTime, remaining)

                position += min
                remaining -= min
                lastTime = time
            }
            // percent is recomputed even when not playing, so a seek or a duration change shows on
            // the next draw.
            percent = position / duration * 100

        }
    }

    /**
     * The Parcel constructor must read the two doubles in the order writeToParcel writes them,
     * after the superclass fields.
     */
    class ProgressBarState : View.BaseSavedState {
        private var position: Double = 0.0
        private var duration: Double = 0.0

        private constructor(`in`: Parcel) : super(`in`) {
            this.position = `in`.readDouble()
            this.duration = `in`.readDouble()
        }

        internal constructor(superState: Parcelable?) : super(superState)

        fun getPosition(): Double {
            return position
        }

        fun setPosition(position: Double) {
            this.position = position
        }

        fun getDuration(): Double {
            return duration
        }

        fun setDuration(duration: Double) {
            this.duration = duration
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeDouble(position)
            out.writeDouble(duration)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<ProgressBarState> = object : Parcelable.Creator<ProgressBarState> {
                override fun createFromParcel(`in`: Parcel): ProgressBarState {
                    return ProgressBarState(`in`)
                }

                override fun newArray(size: Int): Array<ProgressBarState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
