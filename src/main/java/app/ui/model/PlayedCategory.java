/*
 * Holds one played-category row for OnItemClickListener: participant count, id, name, image and
 * slug. logId is set only by the six-argument constructor, so rows made by the five-argument one
 * report logId 0.
 */
package app.ui.model;

public class PlayedCategory {

    private int participants;
    private int id;
    private int logId;
    private String name;
    private String image;
    private String slug;

    public PlayedCategory(int participants, int id, String name, String image, String slug) {
        this.participants = participants;
        this.id = id;
        this.name = name;
        this.image = image;
        this.slug = slug;
    }

    public PlayedCategory(int participants, int id, int logId, String name, String image, String slug) {
        this(participants, id, name, image, slug);
        this.logId = logId;
    }

    public int getParticipants() {
        return participants;
    }

    public int getId() {
        return id;
    }

    public int getLogId() {
        return logId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
