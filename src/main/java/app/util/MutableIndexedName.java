package app.util;

public class MutableIndexedName {
    public int index;
    public String name;

    public MutableIndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
