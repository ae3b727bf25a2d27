// Stand-in for the about-page library (me.drakeet.support.about, not served):
// the about activity base. A page with the header (icon, slogan, version) over a list of items that
// the subclass gives, each shown by a MultiType view binder; it keeps the image loader it is given.
package me.drakeet.support.about;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public abstract class AbsAboutActivity extends AppCompatActivity {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final List<Object> items = new ArrayList<>();
    /**
     * Stored only; the library uses it to load the icons of recommended apps.
     */
    private ImageLoader imageLoader;
    private OnRecommendedClickedListener recommendedClickedListener;

    /** Fills the header. */
    protected abstract void onCreateHeader(ImageView icon, TextView slogan, TextView version);

    /** Adds the page's items. */
    protected abstract void onItemsCreated(List<Object> items);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bare column: the library's page has a toolbar and a collapsing header.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(this);
        TextView slogan = new TextView(this);
        TextView version = new TextView(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        page.addView(icon);
        page.addView(slogan);
        page.addView(version);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        onCreateHeader(icon, slogan, version);
        // Line and Contributor items, which the library also shows, get no binder in this stub.
        adapter.register(Category.class, new TextBinder<Category>(item -> item.title, null, null));
        adapter.register(Card.class, new TextBinder<Card>(item -> item.content, null, null));
        adapter.register(License.class, new TextBinder<License>(item -> item.name + " - " + item.author,
                item -> item.license, (view, item) -> TextBinder.open(view, item.url)));
        adapter.register(Recommended.class, new TextBinder<Recommended>(item -> item.appName, item -> item.description,
                (view, item) -> {
                    if (recommendedClickedListener == null || !recommendedClickedListener.onRecommendedClicked(view, item)) {
                        TextBinder.open(view, item.downloadUrl);
                    }
                }));
        onItemsCreated(items);
        adapter.setItems(items);
        list.setAdapter(adapter);
        setContentView(page);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnRecommendedClickedListener(OnRecommendedClickedListener listener) {
        recommendedClickedListener = listener;
    }

    public List<Object> getItems() {
        return items;
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
