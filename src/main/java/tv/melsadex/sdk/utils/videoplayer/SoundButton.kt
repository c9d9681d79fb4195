/*
 * Shows a 32dp square image button in the bottom-end corner whose icon marks sound as muted or on.
 * The button starts hidden and muted; setMuted records the state and swaps the icon on the main
 * thread. The muted and forcedHidden flags are saved and restored with the view state through
 * SoundButtonState. The overridden setVisibility drops changes while hiddenLocked is set.
 */
package tv.melsadex.sdk.utils.videoplayer

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import tv.melsadex.sdk.R
import tv.melsadex.sdk.utils.DisplayUtils
import tv.melsadex.sdk.utils.ThreadUtils

internal class SoundButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
    private var muted: Boolean = true
    private var forcedHidden: Boolean = false
    private var hiddenLocked: Boolean = false

    init {
        tag = "MelsadexPlayerSoundButton"
        layoutParams = FrameLayout.LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils
                .dpToPx(context, 32), Gravity.BOTTOM or Gravity.END)

        // 8dp of padding on each side leaves a 16dp area for the icon inside the 32dp button.
        val padding = DisplayUtils.dpToPx(context, 8)
        setPadding(padding, padding, padding, padding)
        setImageResource(R.drawable.melsadex_ic_sound_button_disabled)
        scaleType = ImageView.ScaleType.FIT_CENTER
        setBackgroundResource(R.drawable.melsadex_button_selector)
        visibility = View.GONE
        // The white tint applies to whichever drawable is set later.
        setColorFilter(Color.WHITE)
    }

    /**
     * The field is written on the caller's thread; only the image change runs on the main thread.
     */
    fun setMuted(muted: Boolean) {
        this.muted = muted
        ThreadUtils.runOnMainThread {
            if (muted) {
                setImageResource(R.drawable.melsadex_ic_sound_button_disabled)
            } else {
                setImageResource(R.drawable.melsadex_ic_sound_button_enabled)
            }
        }
    }

    /**
     * When the saved state was forced hidden, the button is hidden and the icon is left as it is;
     * otherwise setMuted reapplies the icon for the restored mute state.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (parcelable is SoundButtonState) {
            super.onRestoreInstanceState(parcelable.superState)

            this.forcedHidden = parcelable.isForcedHidden()
            this.muted = parcelable.isMuted()

            if (forcedHidden) {
                visibility = View.GONE
            } else {
                setMuted(this.muted)
            }
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = SoundButtonState(super.onSaveInstanceState())
        state.setForcedHidden(forcedHidden)
        state.setMuted(muted)
        return state
    }

    /**
     * While hiddenLocked is true, every visibility change through this method is ignored,
     * including the one in onRestoreInstanceState.
     */
    override fun setVisibility(visibility: Int) {
        if (!hiddenLocked) {
            super.setVisibility(visibility)
        }
    }

    /**
     * Booleans are stored as the ints 1 and 0, forcedHidden first and then muted; the Parcel
     * constructor reads them in the same order, and any value other than 1 reads back as false.
     */
    class SoundButtonState : View.BaseSavedState {
        private var forcedHidden = false
        private var muted = false

        private constructor(`in`: Parcel) : super(`in`) {
            this.forcedHidden = `in`.readInt() == 1
            this.muted = `in`.readInt() == 1
        }

        internal constructor(superState: Parcelable?) : super(superState)

        fun setMuted(muted: Boolean) {
            this.muted = muted
        }

        fun isMuted(): Boolean {
            return muted
        }

        fun setForcedHidden(forcedHidden: Boolean) {
            this.forcedHidden = forcedHidden
        }

        fun isForcedHidden(): Boolean {
            return forcedHidden
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (forcedHidden) 1 else 0)
            out.writeInt(if (muted) 1 else 0)
        }

        companion object {

            /**
             * Android rebuilds the state from a Parcel through this static CREATOR field.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SoundButtonState> = object : Parcelable.Creator<SoundButtonState> {
                override fun createFromParcel(`in`: Parcel): SoundButtonState {
                    return SoundButtonState(`in`)
                }

                override fun newArray(size: Int): Array<SoundButtonState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
