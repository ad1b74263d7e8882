package app.ui.model;

/** One kind of test: its name and its test type id. */
public class CategoryItem {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The same values as getName and getId, under other names.
     */
    public String getTitle() { return getName(); }
    public int getTypeId() { return getId(); }
}
