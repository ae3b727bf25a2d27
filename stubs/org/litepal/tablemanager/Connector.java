// Stand-in for LitePal's connector: one SQLite database for every model, its tables made on first use.
// The password is kept for the SQLCipher database that this plain-SQLite stand-in does not encrypt.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Connector {
    private static String password;
    private static SQLiteOpenHelper helper;

    public static void setPwd(String pwd) {
        password = pwd;
    }

    public static synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        // Fixed name, version 1 and empty hooks; LitePal reads name and version from litepal.xml
        // and builds or upgrades the mapped tables in these hooks.
        helper = new SQLiteOpenHelper(context, "dir.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
