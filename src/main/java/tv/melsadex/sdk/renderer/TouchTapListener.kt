package tv.melsadex.sdk.renderer

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Standard onTouchListener to detect tap
 *
 * @param listener: [tv.melsadex.sdk.renderer.TouchTapListener.TapListener] which is used when a tap is detected
 */
internal class TouchTapListener(private val listener: TapListener) : View.OnTouchListener {
    private var pressed = false
    private var downX = 0f
    private var downY = 0f

    /**
     * Event listener to custom view clicks.
     */
    interface TapListener {
        /**
         * Triggered when tap has been detected
         *
         * @param view: [android.view.View] tapped
         */
        fun onTap(view: View?)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Masking drops the pointer-index bits, so multi-touch actions still match the plain
        // action constants.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressed = true
            }
            // A tap fires on release only if no earlier move cancelled the press.
            MotionEvent.ACTION_UP -> if (pressed) {
                listener.onTap(view)
            }

            // A move beyond 20px from the down position cancels the tap
            MotionEvent.ACTION_MOVE -> if (pressed && (abs(downX - event.x) > 20f || abs(downY - event.y) > 20f)) {
                pressed = false
            }
        }
        // Every event is consumed; consuming ACTION_DOWN is what makes the view receive the later
        // MOVE and UP events.
        return true
    }
}
