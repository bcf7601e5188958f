/*
 * One row of a level's score table, with date and score kept as display text; LabelGroup collects
 * these and LabelChildHolder binds each to a row view.
 */
package app.ui.model;

public class LabelChildItem {

    // 0 is the score table's heading row; real scores are numbered from 1
    private int number;
    private String date;
    private String score;

    public LabelChildItem(int number, String date, String score) {
        this.number = number;
        this.date = date;
        this.score = score;
    }

    public int getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getScore() {
        return score;
    }
}
