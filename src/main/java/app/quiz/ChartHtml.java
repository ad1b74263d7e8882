/*
 * Assembles an HTML page that draws one percentage ring with the easy-pie-chart jQuery plugin,
 * then loads it into a WebView. chartSize derives the ring's pixel size from the screen and
 * orientation. chartHeadHtml uses that size for the stroke width and font size and pulls in the
 * bundled CSS and scripts, and bodyHtml supplies the element the script targets. buildPage wraps
 * the chart head in ChartTemplate's head and foot, then appends the body, which closes the
 * document.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirefen.voca.unlock.chinese.R;

import app.device.ScreenSize;
import app.state.ProgressCounts;
import app.util.ChartTemplate;
import app.util.Orientation;

public class ChartHtml {

    public static String bodyHtml(Context context, WindowManager wm, int score) {
        String contentHtml = "";

        // The class percentage-light is the selector the script in chartHeadHtml binds to, and
        // data-percent is the value the plugin draws; the score also appears as plain text.
        contentHtml += "<body>"+"<div id='contents' class='percentage-light' data-percent='" + score + "' >" + "<span style='color:" + context.getString(R.string.light_font_color) + "'>" + score + "</span>" + "</div>";

        contentHtml += "</body></html>";

        return contentHtml;
    }

    public static int chartSize(Context context, Resources resources, WindowManager wm, float scale) {
        ScreenSize screenSize = ScreenMetrics.getScreenSize(context, wm);
        // Portrait uses the long screen side and landscape the short one, times scale and
        // truncated; a 1920 long side at scale 0.3 gives 576.
        int size = (int) ((Orientation.getOrientation(resources) == Configuration.ORIENTATION_PORTRAIT ? screenSize.getLongSide() : screenSize.getShortSide()) * scale);
        return size;
    }

    public static String chartHeadHtml(Context context, Resources resources, WindowManager wm, float scale, ProgressCounts progress) {
        String contentHtml = "";

        int size = chartSize(context,resources,wm,scale);
        // Integer division makes the stroke a quarter of size and the font a seventh: size 576
        // gives stroke 144 and font 82.
        int stroke = size * 10/40;
        int fontSize = size / 7;

        contentHtml += "";

        contentHtml += "<meta name='viewport' content='initial-scale=1, maximum-scale=1'>";
        contentHtml += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/chart/chart.css'>";
        //jQuery
        contentHtml += "<script type='text/javascript' src='file:///android_asset/js/chart/jquery.min.js'></script>";
        //Chart
        contentHtml += "<script type='text/javascript' src='file:///android_asset/js/chart/jquery.easy-pie-chart.js'></script>";
        contentHtml += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/chart/jquery.easy-pie-chart.css'>";
        contentHtml += "<style type='text/css'>";


        contentHtml += "#contents" +  "{ font-size:" + fontSize + "px };";

        contentHtml += "</style>";

        contentHtml += "<script type='text/javascript'>"
                +"\t$(function() {"
                +"\t$('.percentage-light').easyPieChart({"
                + "barColor: function(percent) { "
                + "percent /= 100; "
                + " return 'rgb(" + progress.getTotalCount() + ", " + progress.getCorrectCount() + ", " + progress.getWrongCount() + ")';"
                + "}, trackColor: '#efefef', scaleColor: false, "
                + "lineCap: 'round', "
                + "size: " + size + ", "
                + "lineWidth: " + stroke + ", "
                + "animate: 1000 }); });"
                + "</script>";

        return contentHtml;
    }

    public static String buildPage(Context context, Resources resources, WindowManager wm, int score, float scale, ProgressCounts progress)  {
        String contentHtml = ChartTemplate.head() + chartHeadHtml(context, resources, wm, scale, progress) + ChartTemplate.foot();
        contentHtml += bodyHtml(context, wm, score);
        return contentHtml;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void loadChart(Context context, WebView webView, Resources resources, WindowManager wm, int score, float scale, ProgressCounts progress)  {

        WebSettings settings = webView.getSettings();

        int initialScale = 100;
        webView.setInitialScale(initialScale);
        // JavaScript must be on, or the plugin never runs and only the score text shows.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page is rebuilt on every call from the current score and counts.
        webView.loadDataWithBaseURL(null, buildPage(context, resources, wm, score, scale, progress), "text/html", "UTF-8", null);

    }
}
