/*
 * Dialog that lists rules found by Utils.ScanUtil.scan and lets the user undo one by deleting the
 * file at its dir. onViewCreated runs the scan on a new thread only when no rules are held yet,
 * and then builds the adapter and RecyclerView on the main thread. The scan result reaches the
 * main thread through the shared rules field, not through onNext. Confirming a deletion removes
 * the rule from the list and saves it through SQLUtil marked as not replaced. onDestroyView
 * unsubscribes so the callbacks do not touch views that are gone.
 */
package kh.android.dir.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import kh.android.dir.R;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.adapters.ScanListRecyclerAdapter;
import kh.android.dir.util.Logger;
import kh.android.dir.util.SQLUtil;
import kh.android.dir.util.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplaceListFragment extends FixedAppCompatDialogFragment {

    private static final String logTag = ReplaceListFragment.class.getSimpleName();
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Filled by the background scan and read on the main thread in onCompleted; when it is already
     * non-empty, onViewCreated does nothing.
     */
    private List<Rule> rules;
    @Bind(R.id.progress)
    View progressView;
    private ScanListRecyclerAdapter adapter;
    /**
     * Held so onDestroyView can unsubscribe; it stays null when the scan is skipped.
     */
    private Subscriber<Object> subscriber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.replace_undo);
        View v = inflater.inflate(R.layout.fragment_replace_list, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (rules == null || rules.size() == 0) {
            Observable<Object> o = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> sub) {
                    sub.onStart();
                    // Checked again on the worker thread before the scan runs.
                    if (rules == null || rules.size() == 0) {
                        rules = Utils.ScanUtil.scan();
                    }
                    // No onNext is emitted; completion alone tells the subscriber that rules is
                    // ready.
                    sub.onCompleted();
                }
            });
            subscriber = new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    progressView.setVisibility(View.GONE);
                    // Rows are clickable but not selectable, so a tap goes to the listener below.
                    adapter = new ScanListRecyclerAdapter(getActivity(), rules).setSelectable(false).setClickable(true);
                    adapter.setOnItemClickListener(new ScanListRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final Rule rule) {
                            // Ask before deleting the rule's file
                            AlertDialog d = new AlertDialog.Builder(getActivity()).
                                    setMessage(getString(R.string.replace_undo_message, rule.getTitle())).
                                    setCancelable(false).
                                    setTitle(R.string.replace_undo).
                                    setNegativeButton(android.R.string.cancel, null).
                                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The rule's dir is treated as a file path; if
                                            // deletion fails, only a toast appears and the list
                                            // and database stay as they were.
                                            File f = new File(rule.getDir());
                                            if (!f.delete()) {
                                                Toast.makeText(getActivity(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The list and adapter are updated first, then the
                                                // rule is flagged and persisted.
                                                rules.remove(rule);
                                                adapter.notifyDataSetChanged();
                                                rule.setNotReplace(true);
                                                SQLUtil.saveModel(rule);
                                            }
                                        }
                                    }).
                                    create();
                            d.show();
                            // getButton returns the button only after show() has built the dialog,
                            // so the colour is set afterwards.
                            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                        }
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.debug(logTag, "onError", e);
                    progressView.setVisibility(View.GONE);
                    // A failed scan closes the dialog instead of showing an empty list.
                    dismiss();
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onStart() {
                    progressView.setVisibility(View.VISIBLE);
                }
            };
            // The scan runs off the main thread, while the callbacks run on it because they change
            // views.
            o.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }

}
