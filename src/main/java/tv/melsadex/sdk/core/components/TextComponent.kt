/*
 * Puts its text into a TextView as is, or into a RichTextView parsed as HTML, and only then calls
 * the base attach.
 */
package tv.melsadex.sdk.core.components

import android.widget.TextView
import tv.melsadex.sdk.renderer.RichTextView

internal class TextComponent(private val text: String) : AssetComponent() {
    fun attach(view: TextView) {
        view.text = text
        super.attach(view)
    }

    fun richAttach(view: RichTextView) {
        view.setHtml(text)
        super.attach(view)
    }
}
