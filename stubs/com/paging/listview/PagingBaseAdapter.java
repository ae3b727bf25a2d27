// Stand-in for the paging ListView library's adapter base (com.paging.listview, not served): the items the
// list has been given so far.
package com.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<E> extends BaseAdapter {
    protected List<E> items = new ArrayList<>();
}
