/*
 * Shows the result of a storage scan as a selectable list of rules and cleans the selected ones.
 * The rules come either from the arguments, stored by newInstance and read in onCreate, or from a
 * scan started in onCreateView whose events drive a progress panel until showRules fills the list.
 * Selecting items changes selectedSize, and the action button is redrawn to show that total.
 * Confirming a clean runs saveChoices, which stores the choices off the main thread and then calls
 * cleanFiles. Both the end of a clean and an empty result replace the list with a full-screen
 * message through showMessage.
 */
package kh.android.dir.ui.fragment;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kh.android.dir.R;
import kh.android.dir.category.AppCategoryAdapter;
import kh.android.dir.category.CategoryModeAdapter;
import kh.android.dir.model.Rule;
import kh.android.dir.rules.category.AppCategory;
import kh.android.dir.rules.category.ModeCategory;
import kh.android.dir.ui.activities.MDMainActivity;
import kh.android.dir.ui.adapters.ScanListRecyclerAdapter;
import kh.android.dir.ui.drawable.TextDrawable;
import kh.android.dir.util.AnimationUtils;
import kh.android.dir.util.Cleanner;
import kh.android.dir.util.FormatterUtils;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.SQLUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileCleanFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the pre-scanned rules and onCreate reads them
     * back.
     */
    private static final String EXTRA_PER_SCAN_LIST_KEY = FileCleanFragment.class.getName() + ".EXTRA_PER_SCAN_LIST";

    private static final String TAG = FileCleanFragment.class.getSimpleName();

    /**
     * Rules handed in through the arguments; when non-empty, onCreateView shows them instead of
     * scanning.
     */
    private ArrayList<Rule> preScanRules;

    private Subscription scanSubscription;

    /**
     * Covers both phases of a clean: saveChoices sets it, then cleanFiles replaces it, so
     * isCleanIdle and onDestroyView see whichever phase is current.
     */
    private Subscription cleanSubscription;

    @Bind(R.id.progress)
    RelativeLayout progress;
    @Bind(R.id.recycler_view)
    RecyclerView listView;
    @Bind(R.id.fab_action)
    FloatingActionButton fab;
    @Bind(R.id.scan_text)
    TextView text;
    @Bind(R.id.scan_progress)
    MaterialProgressBar progressBar;
    @Bind(R.id.clean_subtitle)
    TextView textCleanSubtitle;
    @Bind(R.id.clean_content)
    ViewGroup layout;
    @Bind(R.id.image_full)
    AppCompatImageView imageFull;
    @Bind(R.id.text_full)
    TextView textFull;
    @Bind(R.id.message_layout)
    RelativeLayout layoutMessage;
    @Bind(R.id.fab_back)
    FloatingActionButton fabBack;
    @Bind(R.id.clean_progress)
    MaterialProgressBar progressClean;

    /**
     * Sum of the sizes of the rules marked to clean. The action button shows it through
     * updateFabImage, and 0 or less shows the plain clean icon.
     */
    private long selectedSize = 0;

    private ScanListRecyclerAdapter adapter;
    /**
     * The list the adapter displays. showRules fills it in place and setSortMode reorders it in
     * place.
     */
    private ArrayList<Rule> rules;

    private boolean useActionBarPadding = true;
    /**
     * 0 means unset, and refreshBackgroundColor then falls back to the default colour resource.
     */
    private int backgroundColor = 0;

    public static FileCleanFragment newInstance(ArrayList<Rule> rules) {
        FileCleanFragment fragment = new FileCleanFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_PER_SCAN_LIST_KEY, rules);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter is null until onCreateView has run, and with no rule marked to clean nothing
     * happens. The dialog can't be dismissed by tapping outside it, and cancel only closes it.
     */
    @OnClick(R.id.fab_action)
    public void onCleanClicked() {
        if (adapter == null) {
            return;
        }
        final List<Rule> selected = new ArrayList<>();
        for (Rule rule : adapter.getRules()) {
            if (rule.isWillClean()) {
                selected.add(rule);
            }
        }

        if (selected.size() == 0) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clean_confirm_title)
                .setMessage(R.string.clean_confirm_message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the hide animation the button is made INVISIBLE, not GONE. The
                        // choices are then saved, which leads on to the clean.
                        fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                            @Override
                            public void onHidden(FloatingActionButton fab) {
                                super.onHidden(fab);
                                fab.setVisibility(View.INVISIBLE);
                            }
                        });
                        saveChoices(selected);
                    }
                })
                .create();
        dialog.show();

        // The dialog's buttons exist only once it has been shown, so the colour is set after
        // show().
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(Color.RED);
    }

    @OnClick(R.id.fab_back)
    public void onFabBackClicked() {
        // The button is hidden first, then the activity handles the back action as the back key
        // would.
        fabBack.setVisibility(View.GONE);
        getActivity().onBackPressed();
    }

    /**
     * Replaces the list screen with a full-screen message on backgroundColor. The icon, the text
     * and the back button's image are tinted with iconTextColor, and the back button's background
     * takes backgroundColor. With a null icon the image view keeps its old drawable and stays
     * hidden.
     */
    private void showMessage(int backgroundColor, final int iconTextColor,
                             CharSequence message, final Drawable icon,
                             final boolean fabBackVisible) {
        layout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        fabBack.setVisibility(View.GONE);

        if (icon != null) {
            DrawableCompat.setTint(icon, iconTextColor);
            imageFull.setImageDrawable(icon);
        }
        textFull.setText(message);
        textFull.setTextColor(iconTextColor);

        fabBack.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        Drawable backDrawable = fabBack.getDrawable();
        DrawableCompat.setTint(backDrawable, iconTextColor);
        fabBack.setImageDrawable(backDrawable);

        layoutMessage.setBackgroundColor(backgroundColor);
        layoutMessage.setVisibility(View.VISIBLE);

        // The panel fades in over 1000 ms with its text and icon hidden. When the fade ends the
        // host activity gets the foreground colour. Then the icon (if any), the text and, when
        // requested, the back button each slide in over 300 ms.
        YoYo.with(Techniques.FadeIn)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        textFull.setVisibility(View.GONE);
                        imageFull.setVisibility(View.GONE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        MDMainActivity activity = getMainActivity();
                        if (activity != null) {
                            activity.setForegroundColor(iconTextColor);
                        }

                        if (icon != null) {
                            imageFull.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(300)
                                    .playOn(imageFull);
                        }
                        textFull.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp)
                                .duration(300)
                                .playOn(textFull);

                        if (fabBackVisible) {
                            fabBack.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(300)
                                    .playOn(fabBack);
                        }
                    }
                })
                .duration(1000)
                .playOn(layoutMessage);
    }

    /**
     * The progress panel fades out over 300 ms and is removed at the end, whatever rs holds. An
     * empty rs shows the nothing-to-clean message with a back button, and the action button stays
     * hidden.
     */
    private void showRules(List<Rule> rs) {
        YoYo.with(Techniques.FadeOut)
                .duration(300)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        progress.setVisibility(View.GONE);
                    }
                })
                .playOn(progress);

        if (rs.size() == 0) {
            showMessage(Color.parseColor("#8BC34A"), Color.BLACK,
                    getString(R.string.nothing_to_clean), ContextCompat.getDrawable(getActivity(), R.drawable.ic_done), true);
            return;
        }

        fab.setVisibility(View.VISIBLE);
        AnimationUtils.showAnimator(fab, 700)
                .start();

        // Each rule is appended to the list the adapter shares, so the adapter shows it without
        // any copying.
        for (Rule r : rs) {
            rules.add(r);
            adapter.notifyDataSetChanged();
        }
        // Besides formatting the total of all rules, this call sets selectedSize to the sizes of
        // already-selected rules and redraws the button.
        textCleanSubtitle.setText(getString(R.string.clean_found, formatSelectedSize(rules)));
        layout.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp)
                .duration(300)
                .playOn(layout);
    }

    /**
     * Pads the content's top by the theme's action bar height when useActionBarPadding is set,
     * otherwise by 0. It is called only from onCreateView, so setUseActionBarPadding must be
     * called before the view is created.
     */
    private void refreshPadding() {
        if (layout == null) {
            Logger.warning(TAG, "refreshPadding -> main ViewGroup is null");
            return;
        }

        int padding = 0;
        if (useActionBarPadding) {
            TypedValue tv = new TypedValue();
            // If the attribute doesn't resolve, the padding stays 0.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                padding = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        layout.setPadding(0, padding, 0, 0);
    }

    private void updateFabImage() {
        Drawable drawable;
        // A selection total of 0 or less shows the clean icon. Otherwise the formatted size is
        // shortened to fit the button and drawn as text, so "1.5 MB" becomes "1.5M" and "300 kB"
        // becomes "300k".
        if (selectedSize <= 0) {
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_clean);
        } else {
            String sizeStr = FormatterUtils.formatFileSize(selectedSize);
            sizeStr = sizeStr.replace(" ", "");
            sizeStr = sizeStr.replace("kB", "k");
            sizeStr = sizeStr.replace("MB", "M");
            sizeStr = sizeStr.replace("GB", "G");
            sizeStr = sizeStr.replace("TB", "T");
            drawable = new TextDrawable(getResources(), sizeStr);
        }
        fab.setImageDrawable(drawable);
    }

    /**
     * Returns the host only when its class is exactly MDMainActivity. A subclass, any other host,
     * or no host while detached gives null, and callers then skip their activity call.
     */
    private MDMainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (!activity.getClass().getName().equals(MDMainActivity.class.getName())) {
            return null;
        }
        return (MDMainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_clean_list, container, false);
        // Binding must come first, because refreshPadding and every step after it use the bound
        // views.
        ButterKnife.bind(this, view);

        refreshPadding();

        // A new list and adapter are made each time the view is created. Selecting or deselecting
        // an item moves selectedSize by that rule's size.
        rules = new ArrayList<>();
        adapter = new ScanListRecyclerAdapter(getActivity(), rules);
        adapter.setOnSelectedItemsChangeListener(new ScanListRecyclerAdapter.OnSelectedItemsChangeListener() {
            @Override
            public void onItemSelected(Rule rule) {
                selectedSize += rule.getSize();
                updateFabImage();
            }

            @Override
            public void onItemDeselected(Rule rule) {
                // The total never goes negative: if it is smaller than the rule's size it is left
                // unchanged, so a total of 3 and a rule of 5 keep 3.
                if (selectedSize >= rule.getSize()) {
                    selectedSize -= rule.getSize();
                }
                updateFabImage();
            }
        });
        listView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        // Non-empty pre-scanned rules skip the scan entirely.
        if (preScanRules != null && !preScanRules.isEmpty()) {
            rules.clear();
            adapter.notifyDataSetChanged();
            showRules(preScanRules);
        } else {
            // The scan reports through onNext. An Integer sets the bar's progress, animated from
            // Android N on, and a String replaces the status text. An ArrayList is kept as the
            // rules that onCompleted passes to showRules. Errors go to the host, but only when it
            // is the main activity.
            scanSubscription = Cleanner.scanRules(getActivity())
                    .subscribe(new Subscriber<Object>() {
                        private ArrayList<Rule> loadedRules;

                        @Override
                        public void onCompleted() {
                            Logger.debug(TAG, "onCompleted");
                            showRules(loadedRules);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug(TAG, "onError", e);
                            MDMainActivity activity = getMainActivity();
                            if (activity != null) {
                                activity.showError(e);
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            Logger.debug(TAG, "onNext");

                            if (o instanceof Integer) {
                                if (progressBar != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBar.setProgress((Integer) o, true);
                                    } else {
                                        progressBar.setProgress((Integer) o);
                                    }
                                }
                            } else if (o instanceof String) {
                                text.setText((String) o);
                            } else if (o instanceof ArrayList) {
                                loadedRules = (ArrayList<Rule>) o;
                            }
                        }

                        @Override
                        public void onStart() {
                            // Before any event, the content and the action button are hidden, the
                            // progress panel is shown and the selection total is reset. An
                            // indeterminate bar is set to 100 with the scanning text, and a
                            // determinate one starts at 0.
                            Logger.debug(TAG, "onStart");

                            layout.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);

                            boolean indeterminate = Prefs.isProgressIndeterminate();
                            if (progressBar != null) {
                                progressBar.setIndeterminate(indeterminate);
                            }
                            if (!indeterminate) {
                                if (progressBar != null) {
                                    progressBar.setProgress(0);
                                }
                            } else {
                                if (progressBar != null) {
                                    progressBar.setProgress(100);
                                }
                                text.setText(R.string.scanning);
                            }

                            fab.setVisibility(View.GONE);

                            selectedSize = 0;
                            updateFabImage();
                        }

                    });
        }


        // The clean progress bar stays hidden until a clean starts.
        progressClean.setVisibility(View.GONE);
        return view;
    }

    public void refreshBackgroundColor() {
        // Needs the fragment's view, so onViewCreated calls it, and without a view it only logs. A
        // stored 0 falls back to the clean_background colour.
        int color = backgroundColor;
        if (color == 0) {
            Logger.warning(TAG, "refreshBackgroundColor -> color is empty, use default color.");
            color = ContextCompat.getColor(getActivity(), R.color.clean_background);
        }
        View view = getView();
        if (view == null) {
            Logger.warning(TAG, "refreshBackgroundColor -> View is null");
        } else {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments preScanRules stays null, and onCreateView then runs a scan.
        Bundle bundle = getArguments();
        if (bundle != null) {
            preScanRules = bundle.getParcelableArrayList(EXTRA_PER_SCAN_LIST_KEY);
            if (preScanRules == null || preScanRules.isEmpty()) {
                Logger.debug(TAG, "Pre scan list is empty");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshBackgroundColor();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        super.onDestroyView();

        // Unbinding sets every bound view field to null.
        ButterKnife.unbind(this);

        // A scan still running is stopped, so its callbacks no longer reach the views that
        // unbinding just cleared.
        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }
        // The same for a save or clean still running.
        if (cleanSubscription != null && !cleanSubscription.isUnsubscribed()) {
            cleanSubscription.unsubscribe();
        }
    }

    /**
     * Only refreshPadding reads this, and it runs in onCreateView, so set it before the view is
     * created.
     */
    public void setUseActionBarPadding(boolean useActionBarPadding) {
        this.useActionBarPadding = useActionBarPadding;
    }

    public boolean isCleanIdle() {
        // Idle when no save or clean has started or the current subscription reports itself
        // unsubscribed.
        return cleanSubscription == null || cleanSubscription.isUnsubscribed();
    }

    /**
     * True while a clean runs, so the back key does not close the content under it.
     */
    public boolean onBackPressed() {
        return !isCleanIdle();
    }

    /**
     * 0 lists the rules largest first; 1 and 2 show their total sizes per rule mode and per
     * application, largest first.
     */
    public void setSortMode(int sortMode) {
        // Before the view exists there is nothing to sort.
        if (listView == null || rules == null) {
            return;
        }
        // Mode 0 sorts the shared list in place, largest first, and puts back the rule adapter
        // that a category view may have replaced.
        if (sortMode == 0) {
            Collections.sort(rules, (o1, o2) -> Long.compare(o2.getSize(), o1.getSize()));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
        // Other modes total the sizes per key: 1 groups by rule mode, any other value by package.
        // The LinkedHashMap keeps first-seen order, and the stable sort keeps that order among
        // equal totals. For example, rules (mode A, 10), (mode B, 4) and (mode A, 3) give A with
        // 13, then B with 4.
        Map<Object, Object> categories = new LinkedHashMap<>();
        for (Rule rule : rules) {
            if (sortMode == 1) {
                ModeCategory category = (ModeCategory) categories.get(rule.getMode());
                if (category == null) {
                    category = new ModeCategory(rule.getMode());
                    categories.put(rule.getMode(), category);
                }
                category.size += rule.getSize();
            } else {
                AppCategory category = (AppCategory) categories.get(rule.getPkg());
                if (category == null) {
                    category = new AppCategory(rule.getPkg(), appLabel(rule.getPkg()));
                    categories.put(rule.getPkg(), category);
                }
                category.size += rule.getSize();
            }
        }
        List<Object> items = new ArrayList<>(categories.values());
        Collections.sort(items, (o1, o2) -> Long.compare(categorySize(o2), categorySize(o1)));
        // The categories get an adapter of their own. The rule adapter and its selection are left
        // untouched, and mode 0 brings them back.
        MultiTypeAdapter categoryAdapter = new MultiTypeAdapter();
        categoryAdapter.register(ModeCategory.class, new CategoryModeAdapter());
        categoryAdapter.register(AppCategory.class, new AppCategoryAdapter());
        categoryAdapter.setItems(items);
        listView.setAdapter(categoryAdapter);
    }

    /**
     * Anything that isn't a ModeCategory is cast as an AppCategory.
     */
    private static long categorySize(Object category) {
        return category instanceof ModeCategory ? ((ModeCategory) category).size : ((AppCategory) category).size;
    }

    private String appLabel(String pkg) {
        // Rules with an empty package are grouped under the "other" label, and a package that
        // isn't installed shows its own name.
        if (pkg.isEmpty()) {
            return getString(R.string.other);
        }
        try {
            return String.valueOf(getActivity().getPackageManager().getApplicationLabel(
                    getActivity().getPackageManager().getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        // Only stored here; it shows at the next refreshBackgroundColor, which runs when the view
        // is created.
        this.backgroundColor = backgroundColor;
    }

    // Formats the total size of all rules; the selected size becomes the total of the selected rules.
    private String formatSelectedSize(List<Rule> rules) {
        // Null rules return null and leave both the selection total and the button unchanged.
        if (rules == null) {
            return null;
        }
        // This local total shadows the field. Only the field receives the selected sizes. For
        // example, rules of 10 and 5 with the 5 selected return the formatted 15 and set the field
        // to 5.
        long selectedSize = 0;
        this.selectedSize = 0;
        for (Rule rule : rules) {
            selectedSize += rule.getSize();
            if (rule.isWillClean()) {
                this.selectedSize += rule.getSize();
            }
        }
        // The button is redrawn with the new selection total.
        updateFabImage();
        return FormatterUtils.formatFileSize(selectedSize);
    }

    private void saveChoices(final List<Rule> choices) {
        // The work runs on an io scheduler thread and its events arrive on the main thread. The
        // database writes stay off the UI thread while the progress bar is changed on it.
        cleanSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onStart();
                // The value only tells the main thread to show the saving progress.
                subscriber.onNext(choices);
                persistChoices(choices);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        progressClean.setVisibility(View.GONE);
                        // Cleaning starts only after every choice is saved. If saving throws,
                        // onError reports it and no clean starts.
                        cleanFiles(choices);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "save choices", e);
                        MDMainActivity activity = getMainActivity();
                        if (activity != null) {
                            activity.showError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        progressClean.setVisibility(View.VISIBLE);
                        progressClean.setIndeterminate(true);
                    }

                });
    }

    private void cleanFiles(final List<Rule> rules) {
        // Replaces cleanSubscription, so from here on isCleanIdle and onDestroyView follow the
        // clean. An Integer event sets the progress, animated from Android N on, and a Boolean
        // event switches indeterminate mode.
        cleanSubscription = Cleanner.cleanRules(rules)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        progressClean.setVisibility(View.GONE);
                        // The message gives the total size of the cleaned rules, so rules of 10
                        // and 5 show the formatted 15. The same call sets selectedSize from those
                        // of them still marked to clean.
                        showMessage(Color.parseColor("#4CAF50"), Color.BLACK,
                                getString(R.string.cleaned, formatSelectedSize(rules)),
                                ContextCompat.getDrawable(getActivity(), R.drawable.ic_done), true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "cleanFiles", e);
                        MDMainActivity activity = getMainActivity();
                        if (activity != null) {
                            activity.showError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Integer) {
                            if (progressClean != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    progressClean.setProgress((Integer) o, true);
                                } else {
                                    progressClean.setProgress((Integer) o);
                                }
                            }
                        } else if (o instanceof Boolean) {
                            if (progressClean != null) {
                                progressClean.setIndeterminate((Boolean) o);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        // Starts like the scan bar: a determinate bar at 0, an indeterminate one
                        // filled to 100.
                        boolean indeterminate = Prefs.isProgressIndeterminate();
                        if (progressClean != null) {
                            progressClean.setVisibility(View.VISIBLE);
                            progressClean.setIndeterminate(indeterminate);
                            if (!indeterminate) {
                                progressClean.setProgress(0);
                            } else {
                                progressClean.setProgress(100);
                            }
                        }
                    }

                });
    }

    private void persistChoices(List<Rule> choices) {
        Logger.debug(TAG, "================| Save Choices |================");

        // One SQLUtil call per chosen rule, made on the thread that saveChoices runs this on.
        for (Rule r : choices) {
            SQLUtil.saveModel(r);
        }

        Logger.debug(TAG, "================|    Finish    |================");
    }


}
