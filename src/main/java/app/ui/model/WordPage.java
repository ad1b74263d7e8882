/*
 * Pairs a page index with a list of WordEntry items held by reference; the list stays null until
 * setWordItems runs.
 */
package app.ui.model;

import app.study.WordEntry;

import java.util.ArrayList;

public class WordPage {
    private int pageIndex;
    private ArrayList<WordEntry> wordItems;

    public ArrayList<WordEntry> getWordItems() {
        return wordItems;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setWordItems(ArrayList<WordEntry> wordItems) {
        this.wordItems = wordItems;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
