/*
 * Plain bean for entries from the rules/old endpoint. It has no serialization annotations, so Gson
 * matches JSON keys to the field names exactly, such as "isFile" and "pkg".
 */
package kh.android.dir.model;

@SuppressWarnings("unused")
public class OldRule {



    private String path;

    /**
     * The getter is isFile() and the setter is setFile(), but the JSON key is the field name
     * "isFile".
     */
    private boolean isFile;

    private String title;

    private String author;

    private String pkg;

    /**
     * Leaves every String null and isFile false.
     */
    public OldRule() {
    }

    /**
     * The package field is not a parameter, so pkg stays null unless setPkg is called.
     */
    public OldRule(String path, boolean isFile, String title, String author) {
        this.path = path;
        this.isFile = isFile;
        this.title = title;
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    public String getPkg() {
        return pkg;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "OldRule{" +
                "path='" + path + '\'' +
                ", isFile=" + isFile +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", pkg='" + pkg + '\'' +
                '}';
    }
}
