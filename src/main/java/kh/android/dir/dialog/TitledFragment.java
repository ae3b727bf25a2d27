/*
 * The Context parameter lets implementations resolve the title from string resources.
 */
package kh.android.dir.dialog;

import android.content.Context;

/**
 * A screen part that names itself, e.g. for its activity's title.
 */
public interface TitledFragment {
    String getTitle(Context context);
}
