/*
 * Sets up a transparent WebView and gives SearchLoader the "word" extra to show in it. With no
 * extra, the page stays empty. The back key first steps back through the WebView's history, and
 * closes the popup with a slide-down animation only when there is no page to go back to.
 */
package com.mirefen.voca.unlock.chinese.act.popup;

import base.BaseActivity;

import search.SearchLoader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirefen.voca.unlock.chinese.R;

public class PopupSearch extends BaseActivity {

    private WebView webView;

    private void init() {
        // Set up views.
        setupWebView();
        Intent intent = getIntent();
        String query = intent.getStringExtra("word");
        if(query != null) {
            loadSearch(query);
        }
    }

    private void setupWebView() {
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Caching is turned off, so every search loads again from the source.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void loadSearch(String query) {
        SearchLoader.load(this, webView, query);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_search);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back only navigates within it and consumes the key.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        // The transition is overridden right after finish so that it applies to this popup's
        // closing animation.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in_slow, R.anim.slide_down_out);
        }
        // Every key, back included when it reaches here, still gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
