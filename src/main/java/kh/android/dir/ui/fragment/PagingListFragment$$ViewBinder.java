/*
 * Fills the four view fields of a PagingListFragment from its inflated root by resource id and
 * clears them again in unbind. Each lookup uses ButterKnife's findRequiredView, which fails when
 * the id is absent from the layout, so the fields must stay non-private for direct assignment.
 */
package kh.android.dir.ui.fragment;

import butterknife.ButterKnife;

import app.android.dir.R;

public class PagingListFragment$$ViewBinder<T extends PagingListFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T pagingListFragment, Object source)
    {
        // castView casts the found view to the field's declared type; the quoted field name only
        // labels the failure message.
        pagingListFragment.listView = finder.castView(finder.findRequiredView(source, android.R.id.list, "field 'listView'"), android.R.id.list, "field 'listView'");
        pagingListFragment.mFab = finder.castView(finder.findRequiredView(source, R.id.fab_action, "field 'mFab'"), R.id.fab_action, "field 'mFab'");
        pagingListFragment.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        pagingListFragment.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    }

    @Override
    public void unbind(T pagingListFragment)
    {
        // Drops the references that bind set, so the fragment no longer holds these views.
        pagingListFragment.listView = null;
        pagingListFragment.mFab = null;
        pagingListFragment.mEmptyView = null;
        pagingListFragment.progress = null;
    }
}
