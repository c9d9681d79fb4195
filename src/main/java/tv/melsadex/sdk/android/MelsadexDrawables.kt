package tv.melsadex.sdk.android

import tv.melsadex.sdk.R

internal object MelsadexDrawables {
    val melsadex_ic_sound_button_disabled = R.drawable.melsadex_ic_sound_button_disabled
    val melsadex_ic_sound_button_enabled = R.drawable.melsadex_ic_sound_button_enabled
    val melsadex_button_selector = R.drawable.melsadex_button_selector
}
