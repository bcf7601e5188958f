package app.ui.model;

public class Category2 {

    private int participants;
    private int id;
    private int logId;
    private String name;
    private String image;
    private String slug;

    public Category2(int participants, int id, String name, String image, String slug) {
        this.participants = participants;
        this.id = id;
        this.name = name;
        this.image = image;
        this.slug = slug;
    }

    public Category2(int participants, int id, int logId, String name, String image, String slug) {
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
