/*
 * Holds a position, a label and ten TreeSet<Integer> id sets, each exposed through a getter and
 * setter that pass the set reference through without copying. Because TreeSet keeps its elements
 * sorted and unique, adding the same id twice leaves one entry and iteration runs in ascending id
 * order. Every set field starts null, so a set must be assigned with its setter before it is read
 * or added to, and changes made through a getter's returned set are seen by every other holder of
 * that reference.
 */
package app.state;

import java.util.TreeSet;

public class SelectionState {
    private int position;
    private String label;
    /**
     * A null id cannot be added, since a TreeSet using natural ordering throws
     * NullPointerException on null.
     */
    private TreeSet<Integer> answeredIds;
    private TreeSet<Integer> favoriteIds;
    private TreeSet<Integer> bookmarkIds;
    private TreeSet<Integer> failedIds;
    private TreeSet<Integer> passedIds;
    private TreeSet<Integer> skippedIds;
    private TreeSet<Integer> studiedIds;
    private TreeSet<Integer> reviewIds;
    private TreeSet<Integer> pendingIds;
    private TreeSet<Integer> masteredIds;

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public TreeSet<Integer> getAnsweredIds() {
        return answeredIds;
    }

    public TreeSet<Integer> getMasteredIds() {
        return masteredIds;
    }

    public TreeSet<Integer> getBookmarkIds() {
        return bookmarkIds;
    }

    public TreeSet<Integer> getReviewIds() {
        return reviewIds;
    }

    public TreeSet<Integer> getFailedIds() {
        return failedIds;
    }

    public TreeSet<Integer> getPassedIds() {
        return passedIds;
    }

    public TreeSet<Integer> getPendingIds() {
        return pendingIds;
    }

    public TreeSet<Integer> getStudiedIds() {
        return studiedIds;
    }

    public TreeSet<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public TreeSet<Integer> getSkippedIds() {
        return skippedIds;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAnsweredIds(TreeSet<Integer> answeredIds) {
        this.answeredIds = answeredIds;
    }

    public void setMasteredIds(TreeSet<Integer> masteredIds) {
        this.masteredIds = masteredIds;
    }

    public void setBookmarkIds(TreeSet<Integer> bookmarkIds) {
        this.bookmarkIds = bookmarkIds;
    }

    public void setReviewIds(TreeSet<Integer> reviewIds) {
        this.reviewIds = reviewIds;
    }

    public void setFailedIds(TreeSet<Integer> failedIds) {
        this.failedIds = failedIds;
    }

    public void setPassedIds(TreeSet<Integer> passedIds) {
        this.passedIds = passedIds;
    }

    public void setPendingIds(TreeSet<Integer> pendingIds) {
        this.pendingIds = pendingIds;
    }

    public void setStudiedIds(TreeSet<Integer> studiedIds) {
        this.studiedIds = studiedIds;
    }

    public void setFavoriteIds(TreeSet<Integer> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    public void setSkippedIds(TreeSet<Integer> skippedIds) {
        this.skippedIds = skippedIds;
    }
}
