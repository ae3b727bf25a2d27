// Stand-in for the about-page library (me.drakeet.support.about, not served): one view binder for its text
// items, a title line, an optional second line and an optional tap.
package me.drakeet.support.about;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One binder serves the text items here, drawing each in the platform's two-line list row, unlike
 * the library, whose binders inflate its own card, category and licence layouts.
 */
class TextBinder<T> extends ItemViewBinder<T, RecyclerView.ViewHolder> {
    interface Text<T> {
        CharSequence of(T item);
    }

    interface Tap<T> {
        void on(View view, T item);
    }

    private final Text<T> title;
    private final Text<T> detail;
    private final Tap<T> tap;

    TextBinder(Text<T> title, Text<T> detail, Tap<T> tap) {
        this.title = title;
        this.detail = detail;
        this.tap = tap;
    }

    static void open(View view, String url) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, T item) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(title.of(item));
        TextView second = holder.itemView.findViewById(android.R.id.text2);
        second.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        if (detail != null) second.setText(detail.of(item));
        holder.itemView.setOnClickListener(tap == null ? null : view -> tap.on(view, item));
    }
}
