/*
 * One level's summary in the results list: LabelGroup uses only its name as the group title, while
 * levelId, position, topScore and totalPlays are fixed at construction.
 */
package app.ui.model;

public class LabelResultItem {

    private int levelId;
    private int position;
    private String name;
    private String topScore;
    private String totalPlays;

    public LabelResultItem(int levelId, int position, String name, String topScore, String totalPlays) {
        this.levelId = levelId;
        this.position = position;
        this.name = name;
        this.topScore = topScore;
        this.totalPlays = totalPlays;
    }

    public String getName() {
        return name;
    }

    public String getTopScore() {
        return topScore;
    }

    public String getTotalPlays() {
        return totalPlays;
    }
}
