/*
 * Base fragment for lists loaded one page at a time: subclasses render rows through getItemView
 * and fetch pages through loadPage. onCreateView inflates the layout, binds the views, installs an
 * adapter that passes each row to getItemView, and registers a paging listener. Each time the list
 * asks for more, the listener advances pageNumber, shows the progress view and calls loadPage. Its
 * callbacks hide progress, decide whether the empty view shows and hand the items to the list; an
 * error shows a snackbar. onDestroyView cancels a load still in flight.
 */
package kh.android.dir.ui.fragment;

import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.paging.listview.PagingBaseAdapter;
import com.paging.listview.PagingListView;

import java.util.List;

import app.android.dir.R;
import kh.android.dir.util.Logger;

import rx.Subscription;
import rx.functions.Action1;

public abstract class PagingListFragment<E> extends Fragment {

    private static final String logTag = PagingListFragment.class.getSimpleName();
    @Bind(R.id.fab_action)
    FloatingActionButton mFab;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(android.R.id.list)
    PagingListView listView;
    @Bind(R.id.progress)
    View progress;
    private boolean hasMoreItems = true;
    private Subscription loadSubscription;
    /**
     * Starts at 0 and is incremented before each request, so the first call to loadPage gets page
     * 1.
     */
    private int pageNumber;

    /**
     * Called from the adapter's getView for each visible row; convertView may be a recycled row or
     * null.
     */
    public abstract View getItemView(int position, E item, View convertView, ViewGroup parent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Logger.debug(logTag, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_paging_list, container, false);
        ButterKnife.bind(this, rootView);
        mEmptyView.setVisibility(View.GONE);
        listView.setHasMoreItems(true);
        listView.setAdapter(new PagingBaseAdapter<E>() {
            @Override
            public int getCount() {
                // getCount and getItem read the items list the adapter inherits, which
                // onFinishLoading fills as pages arrive.
                return items.size();
            }

            @Override
            public E getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItemView(position, getItem(position), convertView, parent);
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                Logger.debug(logTag, "onLoadMoreItems");
                if (hasMoreItems == false) {
                    listView.setHasMoreItems(false);
                } else {
                    ++pageNumber;
                    progress.setVisibility(View.VISIBLE);
                    // The subscription is kept so that onDestroyView() can cancel a load still running.
                    loadSubscription = loadPage(pageNumber, new Action1<List<E>>() {
                        @Override
                        public void call(List<E> items) {
                            progress.setVisibility(View.GONE);
                            // The empty view shows only for an empty first page: page 1 with 0
                            // items shows it, while an empty page 3 hides it, because rows from
                            // earlier pages are already on screen.
                            if (pageNumber == 1 && items != null && items.size() == 0) {
                                Logger.warning(logTag, "Is first page and empty");
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else if (items != null) {
                                // The null that ends paging leaves the empty view as it is.
                                mEmptyView.setVisibility(View.GONE);
                            }
                            // A null or empty page means there is nothing more to load
                            if (items != null && !items.isEmpty()) {
                                listView.onFinishLoading(true, items);
                            } else {
                                listView.onFinishLoading(false, null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            progress.setVisibility(View.GONE);
                            Logger.debug(logTag, "call", throwable);
                            // The snackbar stays until dismissed; the false passed to
                            // onFinishLoading treats the error like an empty page.
                            Snackbar.make(listView, R.string.error_try_again, Snackbar.LENGTH_INDEFINITE).show();
                            listView.onFinishLoading(false, null);
                        }
                    });
                }
            }
        });
        return rootView;
    }

    /**
     * Valid only after onCreateView has bound the views.
     */
    public PagingListView getListView() {
        return listView;
    }

    /**
     * Receives 1-based page numbers; onNext may be given null or an empty list to end paging, and
     * the returned Subscription, which may be null, is what onDestroyView cancels.
     */
    public abstract Subscription loadPage(int pageNumber, Action1<List<E>> onNext, Action1<Throwable> onError);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancel a page load that is still running
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }
}
