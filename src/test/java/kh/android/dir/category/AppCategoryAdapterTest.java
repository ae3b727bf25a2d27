/*
 * Checks that an icon load started for an earlier binding of a row cannot overwrite the icon of
 * the app the row is bound to now.
 */
package kh.android.dir.category;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kh.android.dir.Rx;
import kh.android.dir.rules.category.AppCategory;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryAdapterTest {
    @Test
    public void aLateIconLoadLeavesARowReboundToAnotherApp() {
        // Loads run at once; their results reach the rows only when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Rows are created and bound directly on the adapter, with no RecyclerView around them.
        AppCategoryAdapter binder = new AppCategoryAdapter();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AppCategory other = new AppCategory("com.example.b", "b");
        CategoryModeAdapter.ItemViewHolder cached = binder.onCreateViewHolder(inflater, parent);
        binder.onBindViewHolder(cached, other);
        // A separate row loads app b's icon first to obtain a reference drawable.
        Rx.idleUntil(() -> cached.icon.getDrawable() != null);

        CategoryModeAdapter.ItemViewHolder row = binder.onCreateViewHolder(inflater, parent);
        // Binding a and then b before the looper runs leaves both loads' results queued. The row
        // must end with the very drawable instance cached for b, so a's late result has to be
        // discarded.
        binder.onBindViewHolder(row, new AppCategory("com.example.a", "a"));
        binder.onBindViewHolder(row, other);
        Rx.idleUntil(() -> true);
        assertSame(cached.icon.getDrawable(), row.icon.getDrawable());
    }
}
