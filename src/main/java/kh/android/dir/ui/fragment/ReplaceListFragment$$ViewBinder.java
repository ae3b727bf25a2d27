package kh.android.dir.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import kh.android.dir.R;

public class ReplaceListFragment$$ViewBinder<T extends ReplaceListFragment>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, T replaceListFragment, Object obj)
    {
        replaceListFragment.recyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(obj, R.id.dw, "field 'recyclerView'"), R.id.dw, "field 'recyclerView'");
        replaceListFragment.progressView = (View)finder.findRequiredView(obj, R.id.de, "field 'progressView'");
    }

    @Override
    public void unbind(T replaceListFragment)
    {
        replaceListFragment.recyclerView = null;
        replaceListFragment.progressView = null;
    }
}
