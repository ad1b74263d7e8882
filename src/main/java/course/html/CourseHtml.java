/*
 * Builds the HTML for a course: a full detail page for a WebView, and short summary markup with
 * level dots, word count, downloads and modified date. buildPage joins the template head, the
 * stylesheet links from buildHtmlHead, the template tail and the body from buildDetailHtml, and
 * loadCourse sets up a WebView and loads that page. maxCourseId and findUpdatedIds compare course
 * lists, the second matching server and local entries by id and modified date.
 */
package course.html;

import util.HtmlTemplate;
import util.DateUtil;

import settings.LanguageUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.bean.json.AuthorBean;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;

import java.util.ArrayList;

public class CourseHtml {

    /**
     * The head parts must come first because buildDetailHtml opens <body> and closes </html>
     * itself.
     */
    public static String buildPage(Context context, CourseBean course, AuthorBean author){
        // head
        String html = HtmlTemplate.getHead() + buildHtmlHead(context);
        html += HtmlTemplate.getTail();

        // body
        html += buildDetailHtml(context, course, author);
        return html;
    }

    /**
     * Course and author values are joined into the markup unchanged, one div per title or
     * description.
     */
    public static String buildDetailHtml(Context context, CourseBean course, AuthorBean author){
        // body
        String html = "<body><div class='title'><span class='highlight'>" +
                course.getCourse_translation() + "</span></div>";
        html += "<div class='desc'>" + course.getDescription() + "</div>";
        html += "<div class='title'><span class='highlight'>" +
                context.getString(R.string.lbl_level) + ": " + levelDots(course.getLevel()) + "</span></div>";
        html += "<div class='title'><span class='highlight'>" +
                context.getString(R.string.lbl_author) + ": " +
                author.getName_translation() + "</span></div>";
        html += "<div class='desc'>" + author.getDescription() + "</div>";
        html += "</body></html>";

        return html;
    }

    /**
     * Appends one "●" per level, so level 3 gives "●●●"; zero or a negative level gives an empty
     * string because the loop never runs.
     */
    public static String levelDots(int level){
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < level; i++){
            result.append("●");
        }

        return result.toString();
    }

    /**
     * The first line is the course name; the second is a small grey line "dots · word count ·
     * ↓downloads · updated date", with the count and date filled into string resources.
     */
    public static String buildSummary(Context context, CourseBean courseBean){
        String summary = courseBean.getCourse_translation() +
                "<br><font color='#9e9e9e'><small><small>" +
                levelDots(courseBean.getLevel()) + " · " +
                context.getString(R.string.text_word_count, courseBean.getWord_count()) +
                " · ↓" + courseBean.getDownload() +
                " · " + context.getString(R.string.text_updated_date,
                DateUtil.formatDate(courseBean.getModified_date())) + "</small></small>";
        return summary;
    }

    /**
     * Same as buildSummary, plus a superscript "new" after the name in the color_code resource
     * color.
     */
    public static String buildNewSummary(Context context, CourseBean courseBean){
        String summary = courseBean.getCourse_translation() +
                "<small><small><small><font color='" +
                context.getString(R.string.color_code) + "'><sup>new</sup>" +
                "</small></small></small><br><font color='#9e9e9e'><small><small>" +
                levelDots(courseBean.getLevel()) + " · " +
                context.getString(R.string.text_word_count, courseBean.getWord_count()) +
                " · ↓" + courseBean.getDownload() +
                " · " + context.getString(R.string.text_updated_date,
                DateUtil.formatDate(courseBean.getModified_date())) + "</small></small>";
        return summary;
    }

    /**
     * Only "ko" and "ja" get their own stylesheet, and any other language code falls back to
     * course.css; reset.css is linked first, so rules in the later course sheet take precedence.
     */
    public static String buildHtmlHead(Context context) {
        String html = "";
        html += "<meta name='viewport' content='initial-scale=1, maximum-scale=1'>";
        html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/reset.css'>";

        String lang = LanguageUtil.getLanguage(context);
        if ("ko".equals(lang)){
            html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/course_ko.css'>";
        } else if ("ja".equals(lang)) {
            html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/course_ja.css'>";
        } else {
            html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/course.css'>";
        }

        html += "<style type='text/css'>";
        html += "</style>";
        return html;
    }

    /**
     * Seeding with the first id instead of 0 keeps all-negative lists right: [4, 9, 2] gives 9 and
     * [-3, -1] gives -1, while an empty list gives 0.
     */
    public static int maxCourseId(ArrayList<CourseBean> courseBeanList){
        int maxId = 0;
        if (courseBeanList.size() > 0) {
            maxId = courseBeanList.get(0).getId();
            for (int i = 0; i < courseBeanList.size(); i++){
                if (courseBeanList.get(i).getId() > maxId){
                    maxId = courseBeanList.get(i).getId();
                }
            }
        }

        return maxId;
    }

    /**
     * Reports an id only when both lists hold it and the date strings differ: server id 7 "B"
     * against local id 7 "A" adds 7, while a course only on the server is never added.
     */
    public static ArrayList<Integer> findUpdatedIds(
            ArrayList<CourseBean> courseFromServer,
            ArrayList<CourseBean> courseFromDb){
        ArrayList<Integer> updatedIds = new ArrayList<>();

        for (int i = 0; i < courseFromServer.size(); i++){
            for (int j = 0; j < courseFromDb.size(); j++){
                if (courseFromServer.get(i).getId() == courseFromDb.get(j).getId()){
                    String clientDate = courseFromDb.get(j).getModified_date();
                    String serverDate = courseFromServer.get(i).getModified_date();
                    if (!serverDate.equals(clientDate)){
                        updatedIds.add(courseFromServer.get(i).getId());
                        // Stops at the first differing local entry, so each server course adds its
                        // id at most once.
                        break;
                    }
                }
            }
        }
        return updatedIds;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void loadCourse(Context context, WebView webView,
                                  CourseBean course, AuthorBean author){
        WebSettings settings = webView.getSettings();
        webView.setInitialScale(100);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadDataWithBaseURL(null,
                buildPage(context, course, author),
                "text/html", "UTF-8", null);

        // set Listener
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }
}
