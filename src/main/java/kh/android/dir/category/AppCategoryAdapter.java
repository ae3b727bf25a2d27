/*
 * Binds app category rows to the shared item_category layout, showing each app's icon, label and
 * formatted size. Icons come from an LruCache keyed by package name; on a miss, onBindViewHolder
 * starts an IconLoadTask that resolves the icon off the main thread, stores it in that cache and
 * sets it on the row. The row's ImageView is tagged with the package before the task is made, and
 * the task keeps that tag, so a result that arrives after the row was rebound is dropped.
 */
package kh.android.dir.category;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import me.drakeet.multitype.ItemViewBinder;

import app.android.dir.R;
import kh.android.dir.rules.category.AppCategory;
import kh.android.dir.util.DrawableUtils;
import kh.android.dir.util.FormatterUtils;

public class AppCategoryAdapter extends ItemViewBinder<AppCategory, CategoryModeAdapter.ItemViewHolder> {

    @Override
    public CategoryModeAdapter.ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates through a ContextThemeWrapper so the row takes the ScanResultDark style
        // whatever the parent's theme is.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(parent.getContext(), R.style.ScanResultDark);
        return new CategoryModeAdapter.ItemViewHolder(LayoutInflater.from(contextWrapper).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryModeAdapter.ItemViewHolder holder, AppCategory item) {
        String pkg = item.packageName;

        Drawable icon = getCachedIcon(pkg);
        // Marks the row with its entry, so a load begun for an earlier entry leaves it alone.
        holder.icon.setTag(pkg);
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
        } else {
            new IconLoadTask(holder.icon).execute(pkg);
        }

        holder.title.setText(item.label);
        holder.subtitle.setText(FormatterUtils.formatFileSize(item.size));
    }

    private LruCache<String, Drawable> iconCache;

    public AppCategoryAdapter() {
        super();
        // Caps the cache at one fifth of the runtime's maximum heap, in LruCache's size units; a
        // limit of 268435456 gives 53687091.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int maxSize = maxMemory / 5;
        iconCache = new LruCache<>(maxSize);
    }

    private void cacheIcon(String pkg, Drawable icon) {
        // Only the first icon stored under a key is kept, and a null package is stored under the
        // empty key, matching getCachedIcon.
        if (getCachedIcon(pkg) == null) {
            if (pkg == null) {
                pkg = "";
            }
            iconCache.put(pkg, icon);
        }
    }

    private Drawable getCachedIcon(String pkg) {
        if (pkg == null) {
            pkg = "";
        }
        return iconCache.get(pkg);
    }

    public class IconLoadTask extends AsyncTask<String, Void, Drawable> {

        private Context context;
        private ImageView imageView;
        private Object boundTag;

        IconLoadTask(ImageView view) {
            imageView = view;
            context = view.getContext();
            // Captured here, just after onBindViewHolder tagged the view, so it holds this row's
            // package.
            boundTag = view.getTag();
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable icon;
            String pkg = params[0];
            // Null or empty packages get the default icon and are cached under the empty key, the
            // same key getCachedIcon uses for null.
            if (pkg == null || pkg.equals("")) {
                icon = ContextCompat.getDrawable(context, R.mipmap.ic_android);
                pkg = "";
            } else if (pkg.equals("_PKG_MULTIPLE")) {
                // Entries that span several packages get the default icon with a badge.
                icon = DrawableUtils.addBadge(imageView.getContext(), ContextCompat.getDrawable(context, R.mipmap.ic_android), R.drawable.ic_add_badge_case, ContextCompat.getColor(imageView.getContext(), R.color.profile_badge_1));
            } else {
                try {
                    icon = context.getPackageManager().getApplicationIcon(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = ContextCompat.getDrawable(context, R.mipmap.ic_android);
                }
            }
            if (icon == null) {
                // A null icon is not cached, so a later bind tries again, and onPostExecute then
                // sets null, clearing the image.
                return null;
            } else {
                cacheIcon(pkg, icon);
            }
            return icon;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Compares by reference with the tag set at bind time; if the view has since been
            // rebound to another entry, this stale result is ignored.
            if (imageView.getTag() != boundTag) {
                return;
            }
            ImageView view = imageView;
            if (view != null) {
                view.setImageDrawable(result);
            }
        }
    }
}
