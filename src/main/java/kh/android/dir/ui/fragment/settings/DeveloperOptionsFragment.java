package kh.android.dir.ui.fragment.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import kh.android.dir.R;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.adapters.ScanListRecyclerAdapter;
import kh.android.dir.ui.fragment.SettingsFragment;
import kh.android.dir.util.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Developer settings page that scans the stored rules for duplicates and lets the user delete them
 * one at a time or all together.
 */
public class DeveloperOptionsFragment extends SettingsFragment {
    /**
     * Volatile because it is written on the scan's worker thread and read in removeDuplicates on
     * the calling thread.
     */
    private volatile boolean checking;

    /**
     * Returns the second and later copies of every rule that equals an earlier one, in load order;
     * the first copy never appears, so deleting the whole result leaves one of each. For example,
     * A, B, A, A gives [A, A]. An empty table gives an empty list. List.contains makes this
     * quadratic. It queries the database and is only called from the worker thread in
     * removeDuplicates.
     */
    private List<Rule> findDuplicates () {
        List<Rule> rules = new Select().from(Rule.class).execute();
        List<Rule> contains = new ArrayList<>();
        List<Rule> dup = new ArrayList<>();
        for (final Rule rule : rules) {
            Logger.debug("checkDuplicate", "Checking -> " + rule);
            if (contains.contains(rule)) {
                Logger.warning("checkDuplicate", "contains: " + rule);
                dup.add(rule);
            } else {
                Logger.debug("checkDuplicate", "Not contains: " + rule);
                contains.add(rule);
            }
        }
        return dup;
    }

    /**
     * Deletes the given rules one by one on a new thread. A non-cancelable progress dialog shows
     * meanwhile, and a toast appears on the main thread when the work finishes or fails.
     */
    private void deleteRules (List<Rule> rules) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(rx.Subscriber<? super Object> subscriber) {
                subscriber.onStart();
                for (Rule rule: rules) {
                    rule.delete();
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(
            Schedulers.newThread()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(new Subscriber<Object>() {
            // Built when the subscriber is constructed, on the calling thread, before any deletion
            // starts.
            private ProgressDialog dialog = new ProgressDialog(m());

            @Override
            public void onStart() {
                // Not cancelable, so it stays up until onCompleted or onError dismisses it.
                dialog.setCancelable(false);
                dialog.setMessage(DeveloperOptionsFragment.this.a(R.string.bz));
                dialog.show();
            }

            @Override
            public void onCompleted() {
                Logger.debug("RemoveAll", "onCompleted");
                // Any exception from dismiss is swallowed so the result toast still shows.
                try {
                    dialog.dismiss();
                } catch (Exception e) {}
                Toast.makeText(m(), R.string.cj, 0).show();
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("RemoveAll", "onError", e);
                try {
                    dialog.dismiss();
                } catch (Exception ee) {}
                Toast.makeText(m(), R.string.b4, Toast.LENGTH_LONG).show();
            }

            // Nothing is ever emitted; only completion or error matters.
            @Override
            public void onNext(Object rules) {
            }
        });
    }

    /**
     * Scans for duplicates off the main thread, then lists them in a dialog. Each entry can be
     * deleted after a confirmation, and one button deletes all the entries still listed. Returns
     * at once while a scan is running.
     */
    private synchronized void removeDuplicates () {
        if (checking) {
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(m());
        progressDialog.setTitle(R.string.b0);
        progressDialog.setMessage(a(R.string.bz));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Toast.makeText(m(), R.string.bz, 0).show();

        Observable.create(new Observable.OnSubscribe<List<Rule>>() {
            @Override
            public void call(rx.Subscriber<? super List<Rule>> subscriber) {
                // Set and cleared on the worker thread around the scan itself.
                checking = true;
                subscriber.onStart();
                subscriber.onNext(findDuplicates());
                subscriber.onCompleted();
                checking = false;
            }
        }).subscribeOn(
            Schedulers.newThread()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(new Action1<List<Rule>>() {
            @Override
            public void call(final List<Rule> list) {
                Logger.debug("RemoveDuplicate", "call");
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                // No duplicates shows only a toast, with no list dialog.
                if (list.size() == 0) {
                    Toast.makeText(m(), R.string.bx, 0).show();
                } else {
                    RecyclerView recyclerView = new RecyclerView(m());
                    recyclerView.setLayoutManager(new LinearLayoutManager(m(), LinearLayoutManager.VERTICAL, false));
                    final ScanListRecyclerAdapter adapter = new ScanListRecyclerAdapter(m(), list)
                        .setSelectable(false)
                        .setClickable(true);
                    adapter.setOnItemClickListener(new ScanListRecyclerAdapter.OnItemClickListener() {
                        @Override public void onItemClick(final Rule r) {
                            new AlertDialog.Builder(m())
                                .a(a(R.string.b0))
                                .b(a(R.string.by, r.getName(), r.getDir()))
                                .a(false)
                                .a(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The rule also leaves the shared list, so the adapter
                                        // refreshes and a later delete-all through deleteRules
                                        // does not delete it again.
                                        r.delete();
                                        list.remove(r);
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .b(android.R.string.cancel, null)
                                .c();
                        }
                    });
                    recyclerView.setAdapter(adapter);

                    new AlertDialog.Builder(m())
                        .a(a(R.string.b0))
                        .b(recyclerView)
                        .a(false)
                        .b(R.string.aq, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes whatever is still in the list, after any single
                                // deletions.
                                deleteRules(list);
                            }
                        })
                        .a(android.R.string.ok, null)
                        .c();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error path also closes the progress dialog and shows the throwable's text.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                Logger.debug("RemoveDuplicate", "Check", throwable);
                Toast.makeText(m(), throwable.toString(), 0).show();
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.b);
        findPreference("key_rule_remove_duplicate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                removeDuplicates();
                // Returning false lets the click continue to the normal tree-click handling.
                return false;
            }
        });
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.az);
    }
}
