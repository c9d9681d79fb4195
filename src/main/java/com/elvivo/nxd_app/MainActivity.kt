package com.elvivo.nxd_app

import android.app.Activity
import android.os.Bundle
import android.widget.ListView
import com.newssynergy.arkansasmatters.R
import io.flutter.plugin.common.MethodChannel

/**
 * The launcher activity: registers the Nativo templates and lists the section's ad row.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        net.nativo.sdk.a.registerTemplates(NativoPreviewHolder(), NativoLandingAdView())
        val list = ListView(this)
        setContentView(list)
        list.adapter = NativoSectionAdapter(this, getString(R.string.nativo_section_url), list, MethodChannel("nativo"))
    }
}
