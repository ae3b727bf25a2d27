// Stand-in for the about-page library (me.drakeet.support.about, not served): told of a tap on a recommended
// app; true when it handled the tap, else the app's download page opens.
package me.drakeet.support.about;

import android.view.View;

public interface OnRecommendedClickedListener {
    boolean onRecommendedClicked(View view, Recommended recommended);
}
