/*
 * Lists the course languages found in bundled JSON assets. Picking one stores its code and opens
 * CourseAtFirst. onCreate sets the layout first because initViews looks up its views with
 * findViewById. loadLanguages then parses the language list and pairs each language with its own
 * course list, which it gets by reading one more asset per language. The pairs go to a
 * LanguageAdapter, with onLanguageSelected as the callback. All reading and parsing happens on the
 * calling thread during onCreate.
 */
package com.mirefen.voca.unlock.chinese.act.settings;

import util.AssetReader;
import font.FontUtil;

import config.LanguageType;
import settings.LanguageUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;
import com.mirefen.voca.unlock.chinese.act.course.CourseAtFirst;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.LanguageBean;
import com.mirefen.voca.unlock.chinese.bean.json.LanguageJSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CourseLanguageActivity extends base.BaseActivity {

	private LanguageAdapter adapter;
	
	
	private AbsListView languageList;


    private ArrayList<CourseBean> getCourseList(String languageCode) {
        // The asset path comes from the course code that LanguageUtil derives from the language
        // code together with LanguageType.ENGLISH.
        String assetPath = LanguageUtil.getCourseListPath(LanguageUtil.toCourseCode(languageCode,LanguageType.ENGLISH));
        String jsonString = AssetReader.readText(this,assetPath);

        CourseJSON courseJSON = new Gson().fromJson(jsonString, CourseJSON.class);

        // Only response code 200 yields courses. Any other code gives an empty list, which the row
        // then shows as a count of zero.
        if(courseJSON.getCode()== 200){
            return courseJSON.getCourse_list();
        }else{
            return new ArrayList<>();
        }
    }


    private void init() {
		initViews();
	}

	private void onLanguageSelected(String languageCode) {
		// The code is saved before the next screen starts. This activity is not finished, so it
		// stays on the back stack.
		LanguageUtil.setLanguageCode(this, languageCode);
		Intent i = new Intent(this, CourseAtFirst.class);
		startActivity(i);
	}

    private Pair<LanguageBean, ArrayList<CourseBean>> toPair(LanguageBean dto) {
        return new Pair<LanguageBean, ArrayList<CourseBean>>(
                dto,
                getCourseList(dto.getCode())
        );
    }

    private void loadLanguages(){
        String jsonString = AssetReader.readText(this, "json/getLanguageList.json");

        LanguageJSON languageJSON = new Gson().fromJson(jsonString, LanguageJSON.class);

        // Reads and parses one course asset per language and keeps the JSON order, so list
        // positions match the language list.
        List<Pair<LanguageBean, ArrayList<CourseBean>>> languageList = languageJSON.getLanguage_list()
                .stream()
                .map(this::toPair)
                .collect(Collectors.toCollection(ArrayList::new));

        // Passes the method reference as the listener, so a tapped row's language code comes back
        // into onLanguageSelected.
        adapter = new LanguageAdapter(this, languageList, this::onLanguageSelected);
        this.languageList.setAdapter(adapter);
    }

    private void initViews() {
		 
		TextView tv = findViewById(R.id.top_title);
		tv.setTypeface(FontUtil.getTypeface(this));
		tv.setText(this.getString(R.string.course_language_title));
		this.languageList = findViewById(R.id.lv_course_language);
		
		
		loadLanguages();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_language);
		this.init();
		
	}
}
