// Stand-in for LitePal (not served): models are mapped onto plain SQLite tables by org.litepal.crud.DataSupport.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {
    public static void initialize(Context context) {
        // Reads no litepal.xml, which LitePal uses for the database name, version and model list.
        Connector.init(context.getApplicationContext());
    }
}
