/*
 * A cleaning rule keyed by a directory path. It serves as a LitePal table row (DataSupport), a
 * Gson model via @SerializedName, and a Parcelable for passing between components. The dir field
 * is stored without the app's directory prefix: setDir strips it and getDir adds it back. Identity
 * is the normalized base dir, so equals and hashCode treat paths that differ only in leading or
 * trailing slashes as the same rule.
 */
package kh.android.dir.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kh.android.dir.DirApplicationLike;
import kh.android.dir.util.Logger;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

@SuppressWarnings("unused")
public class Rule extends DataSupport implements Parcelable {

    public Rule() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any new field must be added at
     * the same position in both methods, or every later value is read into the wrong field.
     */
    protected Rule(Parcel in) {
        title = in.readString();
        pkg = in.readString();
        dir = in.readString();
        isFile = in.readByte() != 0;
        willClean = in.readByte() != 0;
        notReplace = in.readByte() != 0;
        replaced = in.readByte() != 0;
        supportRegular = in.readByte() != 0;
        mSize = in.readLong();
        ignore = in.readByte() != 0;
        mode = in.readInt();
        author = in.readString();
        canary = in.readByte() != 0;
        needUninstall = in.readByte() != 0;
        carefullyClean = in.readByte() != 0;
        carefullyReplace = in.readByte() != 0;
    }

    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    /**
     * Returns dir with exactly one leading slash and no trailing slash. Example: "//a/b/" loses
     * its leading slashes to give "a/b/", loses the trailing slash to give "a/b", and then returns
     * "/a/b". An already-normal "/a/b" is returned as is. Both "/" and "" become "/". A null dir
     * throws NullPointerException.
     */
    public String getBaseDir() {
        String baseDir;
        if (dir.startsWith("/") && !dir.startsWith("//") && !dir.endsWith("/")) {
            Logger.debug("Rule", "Need not format: " + dir);
            baseDir = dir;
        } else {
            baseDir = dir;
            while (baseDir.startsWith("/")) {
                baseDir = baseDir.substring(1);
            }
            while (baseDir.endsWith("/")) {
                baseDir = baseDir.substring(0, baseDir.length() - 1);
            }
            baseDir = "/" + baseDir;
            Logger.debug("Rule", "Format from " + baseDir + "" + baseDir);
        }
        return baseDir;

    }

    /**
     * Adds the prefix back, undoing the stripping done in setDir.
     */
    public String getDir() {
        return DirApplicationLike.getDirPrefix() + dir;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the stored value without the prefix and without slash normalization.
     */
    public String getNonFormatBaseDir() {
        return dir;
    }

    /**
     * Turns a null pkg into "", so callers never get null.
     */
    public String getPkg() {
        return pkg == null ? "" : pkg;
    }

    public long getSize() {
        return mSize;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanary() {
        return canary;
    }

    public boolean isCarefullyClean() {
        return carefullyClean;
    }

    public boolean isCarefullyReplace() {
        return carefullyReplace;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public boolean isNeedUninstall() {
        return needUninstall;
    }

    public boolean isNotReplace() {
        return notReplace;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public boolean isSupportRegular() {
        return supportRegular;
    }

    public boolean isWillClean() {
        return willClean;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCanary(boolean canary) {
        this.canary = canary;
    }

    public void setCarefullyClean(boolean carefullyClean) {
        this.carefullyClean = carefullyClean;
    }

    public void setCarefullyReplace(boolean carefullyReplace) {
        this.carefullyReplace = carefullyReplace;
    }

    /**
     * Removes the prefix when present, so setDir(getDir()) stores the same dir again. A dir
     * without the prefix is stored as given. A null argument throws NullPointerException.
     */
    public void setDir(String dir) {
        if (dir.startsWith(DirApplicationLike.getDirPrefix())){
            this.dir = dir.substring(DirApplicationLike.getDirPrefix().length());
        }else {
            this.dir = dir;
        }
    }

    public void setFile(boolean isFile) {
        this.isFile = isFile;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNeedUninstall(boolean needUninstall) {
        this.needUninstall = needUninstall;
    }

    public void setNotReplace(boolean notReplace) {
        this.notReplace = notReplace;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setSupportRegular(boolean supportRegular) {
        this.supportRegular = supportRegular;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWillClean(boolean willClean) {
        this.willClean = willClean;
    }

    /**
     * Returns only the raw dir, which keeps the equals and hashCode debug logs short. println
     * gives the full dump.
     */
    @Override
    public String toString() {
        return dir;
    }

    public String println() {
        return "Rule{" +
                "title='" + title + '\'' +
                ", pkg='" + pkg + '\'' +
                ", dir='" + dir + '\'' +
                ", needUninstall=" + needUninstall +
                ", isFile=" + isFile +
                ", willClean=" + willClean +
                ", notReplace=" + notReplace +
                ", replaced=" + replaced +
                ", supportRegular=" + supportRegular +
                ", mSize=" + mSize +
                ", ignore=" + ignore +
                ", mode=" + mode +
                ", author=" + author +
                ", canary=" + canary +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Rule) {
            result = ((Rule) obj).getBaseDir().equals(getBaseDir());
        } else {
            result = super.equals(obj);
        }
        Logger.debug("Rule", "equals:" + this + ";" + obj + "=" + result);
        return result;
    }

    @Override
    public int hashCode() {
        int result = getBaseDir().hashCode();
        Logger.debug("Rule", "Rule:" + dir + ";HashCode:" + result);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pkg);
        dest.writeString(dir);
        dest.writeByte((byte) (isFile ? 1 : 0));
        dest.writeByte((byte) (willClean ? 1 : 0));
        dest.writeByte((byte) (notReplace ? 1 : 0));
        dest.writeByte((byte) (replaced ? 1 : 0));
        dest.writeByte((byte) (supportRegular ? 1 : 0));
        dest.writeLong(mSize);
        dest.writeByte((byte) (ignore ? 1 : 0));
        dest.writeInt(mode);
        dest.writeString(author);
        dest.writeByte((byte) (canary ? 1 : 0));
        dest.writeByte((byte) (needUninstall ? 1 : 0));
        dest.writeByte((byte) (carefullyClean ? 1 : 0));
        dest.writeByte((byte) (carefullyReplace ? 1 : 0));
    }

    /**
     * Values for the mode field. A stored mode defaults to 0, which is MODE_NONE.
     */
    public static final int MODE_NONE = 0;
    // Clean Target Mode
    public static final int MODE_CACHE = 1;
    public static final int MODE_LOG = 2;
    public static final int MODE_AD = 3;
    public static final int MODE_UNINSTALL = 4;
    public static final int MODE_USER_DATA = 5;
    public static final int MODE_CUSTOM = 6;

    @SerializedName("title")
    private String title;

    @SerializedName("pkg")
    private String pkg;

    /**
     * LitePal enforces uniqueness on the raw dir string, not on the normalized base dir. So "/a"
     * and "/a/" can both be stored as rows even though equals treats them as the same rule.
     */
    @Column(unique = true)
    @SerializedName("dir")
    private String dir;

    @SerializedName("needUninstall")
    private boolean needUninstall;

    @SerializedName("isFile")
    private boolean isFile;

    /**
     * A rule is marked for cleaning unless the data says otherwise.
     */
    @SerializedName("willClean")
    private boolean willClean = true;

    @SerializedName("notReplace")
    private boolean notReplace = false;

    /**
     * The JSON key is snake_case, unlike most keys in this class.
     */
    @SerializedName("carefully_replace")
    private boolean carefullyReplace;

    @Column(defaultValue = "0")
    private boolean replaced = false;

    private boolean supportRegular = false;
    /**
     * LitePal does not store this column, so a size loaded from the database reads 0 until setSize
     * is called.
     */
    @Column(ignore = true)
    private long mSize;

    /**
     * Defaults to 0 in the database and false in a new object.
     */
    @Column(defaultValue = "0")
    private boolean ignore = false;
    @SerializedName("mode")
    private @Column(defaultValue = "0")
    int mode;

    @SerializedName("carefully_clean")
    private boolean carefullyClean;

    @SerializedName("author")
    private String author;

    @SerializedName("canary")
    private @Column(defaultValue = "0")
    boolean canary;
}
