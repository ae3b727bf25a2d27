// Stand-in for SQLCipher's native library loader (its served AAR is native only); the database is plain SQLite (org.litepal stand-in).
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    /**
     * Loads nothing; SQLCipher's loadLibs loads the native libraries its database needs.
     */
    public static void loadLibs(Context context) {
    }
}
