package tv.melsadex.sdk.core.components

import android.view.View
import tv.melsadex.sdk.renderer.setVisible

/**
 * A native ad's component, bound to a view of the publisher's layout.
 */
internal open class AssetComponent {
    fun attach(view: View) = view.setVisible()
}
