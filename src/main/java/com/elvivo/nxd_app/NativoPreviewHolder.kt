/*
 * Binds the article-preview card layout. n names the layout, and M keeps the root view and looks
 * up the title, the sponsored-by label, the thumbnail and the sponsored label by id. The getters
 * hand back these views, or null for slots the card does not have. g shows or hides the sponsored
 * label.
 */
package com.elvivo.nxd_app

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.newssynergy.arkansasmatters.R
import java.util.Date
import net.nativo.sdk.ntvadtype.nativead.b

class NativoPreviewHolder : b {

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var sponsoredByView: TextView? = null
    private var thumbView: ImageView? = null
    private var sponsoredView: TextView? = null

    override fun n(context: Context?): Int {
        return R.layout.content_item_nativo_article
    }

    /**
     * Until this runs, every getter returns null and g does nothing.
     */
    override fun M(root: View) {
        rootView = root
        titleView = root.findViewById(R.id.preview_title)
        sponsoredByView = root.findViewById(R.id.label_sponsored_by)
        thumbView = root.findViewById(R.id.image_thumb)
        sponsoredView = root.findViewById(R.id.label_sponsored)
    }

    override fun x(): View? {
        return rootView
    }

    override fun a(): TextView? {
        return titleView
    }

    override fun c(): TextView? {
        return null
    }

    override fun b(): TextView? {
        return null
    }

    override fun f(): TextView? {
        return sponsoredByView
    }

    override fun k(): ImageView? {
        return null
    }

    override fun l(): ImageView? {
        return thumbView
    }

    override fun e(): ImageView? {
        return null
    }

    /**
     * No date text is produced for any date, null included.
     */
    override fun d(date: Date?): String? {
        return null
    }

    override fun g(show: Boolean) {
        // INVISIBLE keeps the label's space, so the card's layout does not shift when it is
        // hidden. The safe call skips the change when M has not run or the id was missing.
        sponsoredView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
