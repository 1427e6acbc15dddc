/*
 * Holds a surah's id and name; with no setters, values come only from deserialization.
 */
package app.surah.model;

public class Surah {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
