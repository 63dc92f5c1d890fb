package com.oblebex.rider.ui.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.oblebex.rider.R

/** A screen that shows one web page, [url], in the WebView of [layout]. */
abstract class WebPageActivity(@LayoutRes private val layout: Int, private val url: () -> String) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        findViewById<WebView>(R.id.webView).loadUrl(url())
    }
}
