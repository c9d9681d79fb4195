package com.elvivo.nxd_app

import android.app.Activity
import android.os.Bundle

/**
 * Shows the landing page of the campaign that NativoSectionAdapter started it for.
 */
class NativoNativeAdActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        net.nativo.sdk.a.showLandingPage(this, intent.getStringExtra("sectionUrl"), intent.getIntExtra("campaignId", 0))
    }
}
