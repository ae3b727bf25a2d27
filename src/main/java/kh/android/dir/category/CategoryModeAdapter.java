/*
 * Binds mode category rows to the item_category layout with no icon, a title looked up from the
 * mode_entries string array and a formatted size. It also defines ItemViewHolder, the holder
 * AppCategoryAdapter reuses for the same layout.
 */
package kh.android.dir.category;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

import app.android.dir.R;
import kh.android.dir.rules.category.ModeCategory;
import kh.android.dir.util.FormatterUtils;

public class CategoryModeAdapter extends ItemViewBinder<ModeCategory, CategoryModeAdapter.ItemViewHolder> {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(parent.getContext(), R.style.ScanResultDark);
        return new ItemViewHolder(LayoutInflater.from(contextWrapper).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, ModeCategory item) {
        int i = toModeIndex(item.mode);
        // Modes with no array position, for which toModeIndex gives -1, show the generic other
        // string.
        String title = i == -1 ? holder.itemView.getContext().getString(R.string.other) : holder.itemView.getContext().getResources().getStringArray(R.array.mode_entries)[i];
        holder.icon.setVisibility(View.GONE);
        holder.title.setText(title);
        holder.subtitle.setText(FormatterUtils.formatFileSize(item.size));
    }

    // Maps a rule mode to its position in R.array.mode_entries, or -1 if it has none.
    private int toModeIndex(int mode) {
        // Modes 2 and 3 swap places: mode 2 reads entry 2 and mode 3 reads entry 1, while 0, 7 or
        // any negative mode gives -1.
        switch (mode) {
            case 1: return 0;
            case 2: return 2;
            case 3: return 1;
            case 4: return 3;
            case 5: return 4;
            case 6: return 5;
        }
        return -1;
    }

    /**
     * Looks its views up by the platform ids icon, text1 and text2, so item_category must use
     * those ids.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, subtitle;

        ItemViewHolder(View view) {
            super(view);
            icon = view.findViewById(android.R.id.icon);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
