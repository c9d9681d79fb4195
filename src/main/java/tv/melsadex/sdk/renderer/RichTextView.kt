/*
 * Sets a TextView's text from an HTML string parsed by HtmlCompat.
 */
package tv.melsadex.sdk.renderer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Shows a native ad's HTML text, styled.
 */
class RichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setHtml(html: String) {
        // Compact mode puts a single line break between block elements.
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
