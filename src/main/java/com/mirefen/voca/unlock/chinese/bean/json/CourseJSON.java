/*
 * Wraps a result code and a list of CourseBean records, with @Keep holding the class and its field
 * names through shrinking. The list stays null until setCourse_list is called.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CourseJSON {
        private int code;
        private ArrayList<CourseBean> course_list;

        public int getCode() {
                return code;
        }

        public ArrayList<CourseBean> getCourse_list() {
                return course_list;
        }

        public void setCode(int code) {
                this.code = code;
        }

        public void setCourse_list(ArrayList<CourseBean> course_list) {
                this.course_list = course_list;
        }
}
