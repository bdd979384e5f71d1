/*
 * Shows the fixed site in a WebView created in code and used as the whole content view.
 */
package com.webapp

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

private const val SITE_URL = "https://example.com/"

class WebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(SITE_URL) })
    }
}
