/*
 * Helpers that switch a view between GONE and VISIBLE and bind views to components; each bind
 * passes the view to the component and does nothing when the component is null.
 */
package tv.melsadex.sdk.renderer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.components.ImageComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.components.player.VideoPlayerComponent

// Library binding extensions

internal fun View.setGone() {
    this.visibility = View.GONE
}

internal fun View.setVisible() {
    this.visibility = View.VISIBLE
}

internal fun View.bind(component: AssetComponent?) {
    component?.attach(this)
}

internal fun ImageView.bind(component: ImageComponent?) {
    component?.attach(this)
}

internal fun TextView.bind(component: TextComponent?) {
    component?.attach(this)
}

internal fun MediaView.bind(component: ImageComponent?) {
    component?.attach(this)
}

/**
 * Rich text views use richAttach instead of attach.
 */
internal fun RichTextView.bind(component: TextComponent?) {
    component?.richAttach(this)
}

/**
 * The argument's static type decides which overload runs: an image binds through attach and a
 * video player through attachPlayer.
 */
internal fun MediaView.bind(component: VideoPlayerComponent?) {
    component?.attachPlayer(this)
}
