/*
 * Converts dp to pixels by screen density, rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package tv.melsadex.sdk.utils

import android.content.Context
import kotlin.math.roundToInt

internal object DisplayUtils {
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
