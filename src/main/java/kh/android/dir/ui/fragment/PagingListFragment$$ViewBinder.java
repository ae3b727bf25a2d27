package kh.android.dir.ui.fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;

import com.paging.listview.PagingListView;

import app.android.dir.R;

/**
 * Fills the fragment's bound fields from the inflated view. findRequiredView throws if an id is
 * absent from the layout.
 */
public class PagingListFragment$$ViewBinder<T extends PagingListFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T pagingListFragment, Object obj)
    {
        pagingListFragment.listView = (PagingListView)finder.castView((View)finder.findRequiredView(obj, android.R.id.list, "field 'listView'"), android.R.id.list, "field 'listView'");
        pagingListFragment.mFab = (FloatingActionButton)finder.castView((View)finder.findRequiredView(obj, R.id.cw, "field 'mFab'"), R.id.cw, "field 'mFab'");
        pagingListFragment.mEmptyView = (View)finder.findRequiredView(obj, R.id.ea, "field 'mEmptyView'");
        pagingListFragment.progress = (View)finder.findRequiredView(obj, R.id.de, "field 'progress'");
    }

    @Override
    public void unbind(T pagingListFragment)
    {
        // After unbind these fields are null, so code using them must run only while the view is
        // bound.
        pagingListFragment.listView = null;
        pagingListFragment.mFab = null;
        pagingListFragment.mEmptyView = null;
        pagingListFragment.progress = null;
    }
}
