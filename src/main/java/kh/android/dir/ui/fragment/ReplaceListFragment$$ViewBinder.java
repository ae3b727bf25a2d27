/*
 * Binds the RecyclerView and the progress view of a ReplaceListFragment from its root view by
 * resource id through ButterKnife, and unbind sets both fields back to null.
 */
package kh.android.dir.ui.fragment;

import butterknife.ButterKnife;

import kh.android.dir.R;

public class ReplaceListFragment$$ViewBinder<T extends ReplaceListFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T replaceListFragment, Object source)
    {
        // Fails through findRequiredView when the layout has no such id.
        replaceListFragment.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        replaceListFragment.progressView = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    }

    @Override
    public void unbind(T replaceListFragment)
    {
        replaceListFragment.recyclerView = null;
        replaceListFragment.progressView = null;
    }
}
