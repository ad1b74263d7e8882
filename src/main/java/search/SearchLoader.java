package search;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirefen.voca.unlock.chinese.R;

/** Loads a web search for a word into a WebView; the search address is R.string.search_url. */
public final class SearchLoader {

    private SearchLoader() {
    }

    public static void load(Context context, WebView webView, String word) {
        // A plain WebViewClient makes the search page's links load in this WebView instead of a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The word is URL-encoded before it fills search_url's format argument.
        webView.loadUrl(context.getString(R.string.search_url, Uri.encode(word)));
    }
}
