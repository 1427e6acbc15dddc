/*
 * Mutable holder of a text, an id, a title and an Arabic name, each set through its own setter.
 * The title is the only field with a getter, so it is the only value that code outside the class
 * can read back.
 */
package app.util;

public class SurahInfo {
    private String text;
    private long id;
    private String title;
    private String arabicName;

    public void setText(String text) {
        this.text = text;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
