/*
 * Holds one category for list rows, filled by one of three constructors: the first two set
 * parentId, and the second also sets totalPlay. The third sets categoryName and secondaryName
 * instead, so any field a constructor skips stays null or 0.
 */
package app.ui.model;

public class Category {

    private int id;
    private int totalPlay;
    private String name;
    private String photo;
    private String slug;
    /**
     * SubCategoryActivity passes its own title here, the parent category's display name, which
     * later goes to AppController.setParentId.
     */
    private String parentId;
    private String categoryName;
    private String secondaryName;

    public Category(int id, String name, String photo, String slug, String parentId) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.slug = slug;
        this.parentId = parentId;
    }

    public Category(int id, int totalPlay, String name, String photo, String slug, String parentId) {
        this(id, name, photo, slug, parentId);
        this.totalPlay = totalPlay;
    }

    public Category(int id, String name, String photo, String slug, String categoryName, String secondaryName) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.slug = slug;
        this.categoryName = categoryName;
        this.secondaryName = secondaryName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSlug() {
        return slug;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSecondaryName() {
        return secondaryName;
    }
}
