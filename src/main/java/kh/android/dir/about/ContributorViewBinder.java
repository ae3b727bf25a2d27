/*
 * Binds Contributor records into rows of a MultiType list; the activity given at construction is
 * the one that starts the page intent.
 */
package kh.android.dir.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import kh.android.dir.util.SupportUtils;

/**
 * A contributor's row: name and role; a tap opens the contributor's page.
 */
public class ContributorViewBinder extends ItemViewBinder<Contributor, ContributorViewBinder.ViewHolder> {
    private final Activity activity;

    public ContributorViewBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The platform's two-line list item, whose text1 and text2 views the ViewHolder looks up
        // once.
        return new ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Contributor contributor) {
        holder.name.setText(contributor.name);
        holder.role.setText(contributor.role);
        // Each bind sets a new listener that captures this row's contributor, so a recycled row
        // opens the page of the entry it now shows.
        holder.itemView.setOnClickListener(v ->
                SupportUtils.IntentLauncher.start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(contributor.url)), false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView role;

        ViewHolder(View view) {
            super(view);
            // The lookups run only when the holder is created, so every later bind reuses these
            // views.
            name = view.findViewById(android.R.id.text1);
            role = view.findViewById(android.R.id.text2);
        }
    }
}
