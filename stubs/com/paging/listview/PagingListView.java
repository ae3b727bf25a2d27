// Stand-in for the paging ListView library (com.paging.listview, not served): when the list is scrolled to
// its end and more items are expected, it asks its Pagingable for them once, and appends what it is given.
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {
    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean hasMoreItems;
    private boolean loading;
    private Pagingable pagingableListener;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An app's later setOnScrollListener call replaces this paging check here; the library's
        // list keeps paging and forwards scrolls to the app's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMoreItems && !loading && pagingableListener != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    /**
     * The library's list also removes its loading footer here when no more items come; this stub
     * has no footer.
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /** Ends a load: appends the items (if any) and tells whether more may come. */
    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        this.hasMoreItems = hasMoreItems;
        loading = false;
        ListAdapter adapter = getAdapter();
        if (newItems != null && adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter<Object>) adapter).items.addAll(newItems);
            ((PagingBaseAdapter<?>) adapter).notifyDataSetChanged();
        }
    }
}
