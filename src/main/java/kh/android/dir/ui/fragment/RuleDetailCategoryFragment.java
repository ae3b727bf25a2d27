/*
 * Paged list of rules for one category request, each row showing a rule's title and dir; tapping a
 * row opens RuleDetailActivity with that rule. newInstance stores the request as a Parcelable
 * argument, and onCreate reads it back. loadPage chooses the source by request mode: mode 1 reads
 * the local LitePal table by package, and mode 0 queries published rules by author with AVQuery.
 * Both observables work on the IO scheduler and deliver on the main thread. Each emits a page of
 * at most 20 rules, followed by a null when the page is short, which the base class reads as the
 * end of the list.
 */
package kh.android.dir.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.litepal.crud.ClusterQuery;
import org.litepal.crud.DataSupport;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.util.ArrayList;
import java.util.List;

import app.android.dir.R;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.activities.RuleDetailActivity;
import kh.android.dir.ui.activities.RuleDetailCategoryActivity;
import kh.android.dir.util.Cleanner;
import kh.android.dir.util.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RuleDetailCategoryFragment extends PagingListFragment<Rule> {

    private static final String logTag = RuleDetailCategoryFragment.class.getSimpleName();
    private RuleDetailCategoryActivity.LoadCategoryRequest request;
    /**
     * Prefixed with the class name so it cannot clash with other argument keys.
     */
    private static final String extraRequestKey = RuleDetailCategoryFragment.class.getName() + ".EXTRA_REQUEST";

    public static RuleDetailCategoryFragment newInstance(RuleDetailCategoryActivity.LoadCategoryRequest request) {
        RuleDetailCategoryFragment f = new RuleDetailCategoryFragment();
        Bundle b = new Bundle();
        // The request travels in the arguments and is read back in onCreate().
        b.putParcelable(extraRequestKey, request);
        f.setArguments(b);
        return f;
    }

    /**
     * Worked pages: page 1 fetches rules 1 to 20; page 2 skips 20 and fetches rules 21 to 40; page
     * 3 and beyond emit only null.
     */
    private static Observable<List<Rule>> getRuleListByAuthor(final String author, final int page) {
        Logger.debug(logTag, "getRuleListByAuthor");
        return Observable.create(new Observable.OnSubscribe<List<Rule>>() {
            @Override
            public void call(Subscriber<? super List<Rule>> sub) {
                Logger.debug(logTag, "getRuleListByAuthor: author=" + author + ";page=" + page);
                sub.onStart();
                // Only the first two pages are loaded; a null page ends the paging
                if (page > 2) {
                    sub.onNext(null);
                    sub.onCompleted();
                } else {
                    // Matches only published rules submitted by this author; the cache policy
                    // serves a cached result before going to the network.
                    AVQuery<AVObject> ruleAVQuery = new AVQuery<>("Rules").whereEqualTo("PUBLISH", true).whereEqualTo("Submit_Author", author).setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK).setMaxCacheAge(1000);
                    if (page > 1) {
                        ruleAVQuery.skip((page - 1) * 20);
                    } else if (page == 1) {
                        ruleAVQuery.limit(20);
                    }
                    // Set on every path, so each query returns at most 20 rules.
                    ruleAVQuery.limit(20);
                    try {
                        List<AVObject> list = ruleAVQuery.find();
                        List<Rule> result = new ArrayList(list.size());
                        for (AVObject o : list) {
                            Rule r = Cleanner.ruleFromObject(o);
                            result.add(r);
                        }
                        Logger.debug(logTag, "Result:" + result);
                        sub.onNext(result);
                        // A short page also ends paging: 13 results are emitted, then null, and
                        // the base class stops asking for more.
                        if (result.size() < 20) {
                            sub.onNext(null);
                        }
                    } catch (Exception e) {
                        // A failed query reaches the base class's error callback, which shows the
                        // retry snackbar.
                        sub.onError(e);
                    }
                    sub.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The parameter named author holds the package matched against the pkg column; page 3 gives
     * offset 40 and limit 20.
     */
    private static Observable<List<Rule>> getRuleListByApplication(final String author, final int page) {
        Logger.debug(logTag, "getRuleListByApplication");
        return Observable.create(new Observable.OnSubscribe<List<Rule>>() {
            @Override
            public void call(Subscriber<? super List<Rule>> sub) {
                Logger.debug(logTag, "getRuleListByApp: app=" + author + ";page=" + page);
                sub.onStart();
                ClusterQuery f = DataSupport.where("pkg = ?", author);
                if (page > 1) {
                    f.offset((page - 1) * 20);
                } else if (page == 1) {
                    f.limit(20);
                }
                f.limit(20);
                List<Rule> result = f.find(Rule.class);
                Logger.debug(logTag, "Result:" + result);
                sub.onNext(result);
                // With fewer than 20 rows, the trailing null stops further paging, as it does in
                // the author query.
                if (result.size() < 20) {
                    sub.onNext(null);
                }
                sub.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public View getItemView(int position, Rule item, View convertView, ViewGroup parent) {
        Logger.debug(logTag, "getView");
        View view;
        // Reuses a recycled row when one is given; otherwise it inflates the platform two-line
        // layout, with the title in text1 and the dir in text2.
        if (convertView == null) {
            LayoutInflater inflater = getLayoutInflater();
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);

        } else {
            view = convertView;
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDir());
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = super.onCreateView(inflater, container, bundle);
        // The base layout's action button has no use in this screen; it is bound by
        // super.onCreateView, so it must be hidden after that call.
        this.mFab.setVisibility(View.GONE);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's Rule for that row, which is passed as an
                // extra.
                startActivity(
                        new Intent(getActivity(), RuleDetailActivity.class).putExtra(RuleDetailActivity.EXTRA_RULE,
                                (Rule) parent.getItemAtPosition(position)));
            }
        });
        return v;
    }

    @Override
    public Subscription loadPage(int pageNumber, Action1<List<Rule>> onNext, Action1<Throwable> onError) {
        Logger.debug(logTag, "onLoadMore");
        // Request type 1 loads by application, 0 by author
        if (request.getMode() == 1) {
            return getRuleListByApplication(request.getTarget(), pageNumber).subscribe(onNext, onError);
        } else if (request.getMode() == 0) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(getString(R.string.category_page_size, 40 + ""));
            return getRuleListByAuthor(request.getTarget(), pageNumber).subscribe(onNext, onError);
        }
        // Any other mode starts no load and returns null, which onDestroyView tolerates.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // loadPage reads request, so the arguments from newInstance must be present before the
            // first page loads.
            this.request = args.getParcelable(extraRequestKey);
        }
    }
}
