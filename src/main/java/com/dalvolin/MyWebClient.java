package com.dalvolin;

import android.webkit.WebViewClient;

/**
 * The WebViewClient SubActivity overrides for its page.
 */
public class MyWebClient extends WebViewClient {
}
