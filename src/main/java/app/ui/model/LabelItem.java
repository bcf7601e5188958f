/*
 * Holds one level as a level list shows it: its id and name plus participant, score and time
 * figures kept as strings. A missing figure may be null or the text "null", which
 * LabelClickListener turns into 0 or 00:00. The constructor fixes the figures; coin, freeQuantity,
 * coinLog, status and color are filled afterwards through setters and stay 0 or null until then.
 */
package app.ui.model;

public class LabelItem {

    private int id;
    private String rapidTime;
    private String name;
    private String participants;
    private String maxScore;
    private String ownTotalParticipated;
    /**
     * ownTotalParticipated, ownMaxScore and ownFastestTime are the figures LabelClickListener
     * shows for the tapped level, with 0, 0 and 00:00 in place of missing values.
     */
    private String ownMaxScore;
    private String ownFastestTime;
    private String playAgain;
    private String activeLesson;
    private String activeQuestionsOnLesson;
    private String lessonScore;
    /**
     * stars is the only figure the constructor takes as an int; the other figures are strings.
     */
    private int stars;
    /**
     * coin is a long, unlike the int counts around it, matching UserProfile.coin and
     * CoinFormatter.format's long argument.
     */
    private long coin;
    private int freeQuantity;
    private int coinLog;
    private String status;
    private String color;

    public LabelItem(int id, String rapidTime, String name, String participants, String maxScore,
                     String ownTotalParticipated, String ownMaxScore, String ownFastestTime,
                     String playAgain, String activeLesson, String activeQuestionsOnLesson,
                     String lessonScore, int stars) {
        this.id = id;
        this.rapidTime = rapidTime;
        this.name = name;
        this.participants = participants;
        this.maxScore = maxScore;
        this.ownTotalParticipated = ownTotalParticipated;
        this.ownMaxScore = ownMaxScore;
        this.ownFastestTime = ownFastestTime;
        this.playAgain = playAgain;
        this.activeLesson = activeLesson;
        this.activeQuestionsOnLesson = activeQuestionsOnLesson;
        this.lessonScore = lessonScore;
        this.stars = stars;
    }

    public int getId() {
        return id;
    }

    public String getRapidTime() {
        return rapidTime;
    }

    public String getName() {
        return name;
    }

    public String getParticipants() {
        return participants;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getOwnTotalParticipated() {
        return ownTotalParticipated;
    }

    public String getOwnMaxScore() {
        return ownMaxScore;
    }

    public String getOwnFastestTime() {
        return ownFastestTime;
    }

    public int getStars() {
        return stars;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getFreeQuantity() {
        return freeQuantity;
    }

    public void setFreeQuantity(int freeQuantity) {
        this.freeQuantity = freeQuantity;
    }

    public int getCoinLog() {
        return coinLog;
    }

    public void setCoinLog(int coinLog) {
        this.coinLog = coinLog;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
