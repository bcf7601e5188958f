/*
 * Pairs a district's numeric id with its name; both are fixed at construction.
 */
package app.ui.model;

public class DistrictItem {

    private int id;
    private String name;

    public DistrictItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }
}
