/*
 * onCreate must call loadCourseList before building rows, since the rows, the adapter and the
 * click handler all read the courseList field it fills. Rows are built one per course in list
 * order, so a list position is also an index into courseList. Each row is HTML turned into styled
 * text, and the newest course gets a different summary.
 */
package com.mirefen.voca.unlock.chinese.act.course;

import base.BaseActivity;

import config.LanguageType;

import course.html.CourseHtml;

import settings.LanguageUtil;

import store.CourseStore;

import util.AssetReader;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.popup.PopupCourse;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The course list of the chosen language (json/<lang>/getCourseList.json, English when the
 * language has no folder). The list is saved through CourseStore, each row is CourseHtml's
 * summary, and a tap opens PopupCourse with the extras it reads.
 */
public class Course extends BaseActivity {

    /**
     * Starts empty, so when the JSON code is not 200 the screen shows no rows instead of failing
     * on null.
     */
    private ArrayList<CourseBean> courseList = new ArrayList<>();

    private void loadCourseList() {
        String path = LanguageUtil.getCourseListPath(
                LanguageUtil.toCourseCode(LanguageUtil.getLanguage(this), LanguageType.ENGLISH));
        // Gson parses the whole asset text into a CourseJSON in one step.
        CourseJSON json = new Gson().fromJson(AssetReader.readText(this, path), CourseJSON.class);
        // Only a 200 code replaces the list and saves it; any other code leaves the list empty and
        // stores nothing.
        if (json.getCode() == 200) {
            courseList = json.getCourse_list();
            CourseStore.saveCourses(this, courseList);
        }
    }

    private void openCourse(CourseBean course) {
        Intent intent = new Intent(this, PopupCourse.class);
        // These keys must match the ones PopupCourse reads; the title sent under "course" is the
        // translated name.
        intent.putExtra("courseId", course.getId());
        intent.putExtra("course", course.getCourse_translation());
        intent.putExtra("description", course.getDescription());
        intent.putExtra("level", course.getLevel());
        intent.putExtra("word_count", course.getWord_count());
        intent.putExtra("author", course.getAuthor());
        intent.putExtra("author_id", course.getAuthor_id());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        loadCourseList();
        // The course with the highest id is the newest one and gets the "new" mark.
        int newestId = CourseHtml.maxCourseId(courseList);
        ArrayList<CharSequence> rows = new ArrayList<>();
        for (CourseBean course : courseList) {
            rows.add(Html.fromHtml(course.getId() == newestId
                    ? CourseHtml.buildNewSummary(this, course) : CourseHtml.buildSummary(this, course)));
        }
        ListView list = findViewById(R.id.lv_course);
        // ArrayAdapter sets a CharSequence item straight into the row's TextView, so the HTML
        // styling survives.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // This index is valid because rows was built from courseList in the same order, one entry
        // each.
        list.setOnItemClickListener((parent, view, position, id) -> openCourse(courseList.get(position)));
    }
}
