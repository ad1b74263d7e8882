package com.mirefen.voca.unlock.chinese.act.course;

/**
 * The course list as opened on first run (after the language pick, or from the lock screens when
 * no words are stored): the same screen as Course.
 */
public class CourseAtFirst extends Course {
}
