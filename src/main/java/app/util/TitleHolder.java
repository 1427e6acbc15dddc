package app.util;

public class TitleHolder {
    private String text;
    private long id;
    private String title;
    private String label;

    public void onTextSet(String text) {
        this.text = text;
    }

    public void onIdSet(long id) {
        this.id = id;
    }

    public void onLabelSet(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
