/*
 * Finds and removes duplicate Rule records from the LitePal store from a single developer-options
 * entry. A click on that entry calls removeDuplicates, which shows a blocking progress dialog,
 * runs findDuplicates on a new thread and receives the result on the main thread. An empty result
 * gives a short toast; otherwise a dialog lists the duplicates, where tapping one deletes just
 * that rule and "delete all" hands the remaining list to deleteRules. deleteRules does its
 * database deletes on a new thread and reports back on the main thread with a toast. The volatile
 * checking flag is shared between the background scan and the click handler to drop repeat clicks
 * while a scan is running.
 */
package kh.android.dir.ui.fragment.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Toast;

import org.litepal.crud.DataSupport;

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

public class DeveloperOptionsFragment extends SettingsFragment {
    /**
     * Written on the scan's background thread and read on the main thread, which is why it is
     * volatile.
     */
    private volatile boolean checking;

    /**
     * Loads every Rule and returns each one that equals a rule seen earlier, judged by Rule.equals
     * through List.contains. The first occurrence stays as the original and is never returned. For
     * example, rules A, B, A2, A3 where A2 and A3 equal A give the result [A2, A3]. An empty table
     * gives an empty list.
     */
    private List<Rule> findDuplicates () {
        List<Rule> rules = DataSupport.findAll(Rule.class);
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
     * Deletes each given rule on a new thread and shows the outcome on the main thread. onNext is
     * never emitted, so only onCompleted or onError matter.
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
            // Created when the subscriber is built on the calling thread, so getContext() is read
            // before the work starts.
            private ProgressDialog dialog = new ProgressDialog(getContext());

            @Override
            public void onStart() {
                dialog.setCancelable(false);
                dialog.setMessage(DeveloperOptionsFragment.this.getString(R.string.checking_rules));
                dialog.show();
            }

            @Override
            public void onCompleted() {
                Logger.debug("RemoveAll", "onCompleted");
                // Errors from dismiss are ignored so the toast below still appears.
                try {
                    dialog.dismiss();
                } catch (Exception e) {}
                Toast.makeText(getContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("RemoveAll", "onError", e);
                try {
                    dialog.dismiss();
                } catch (Exception ee) {}
                Toast.makeText(getContext(), R.string.error_try_again, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object rules) {
            }
        });
    }

    /**
     * Entry point for the preference click. It returns at once while a scan is marked as running.
     */
    private synchronized void removeDuplicates () {
        if (checking) {
            return;
        }

        // Not cancelable, so the user cannot leave the screen state mid-scan; it is dismissed in
        // both the result and error callbacks.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(R.string.duplicate_rules);
        progressDialog.setMessage(getString(R.string.checking_rules));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Toast.makeText(getContext(), R.string.checking_rules, Toast.LENGTH_SHORT).show();

        Observable.create(new Observable.OnSubscribe<List<Rule>>() {
            @Override
            public void call(rx.Subscriber<? super List<Rule>> subscriber) {
                // The flag brackets only the scan itself, so it is cleared again once the list has
                // been emitted and completed.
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
                // An empty list means findDuplicates saw no rule equal to an earlier one.
                if (list.size() == 0) {
                    Toast.makeText(getContext(), R.string.no_duplicate_rules, Toast.LENGTH_SHORT).show();
                } else {
                    RecyclerView recyclerView = new RecyclerView(getContext());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    // The adapter holds the same list object that the delete actions below change,
                    // so removals show after notifyDataSetChanged.
                    final ScanListRecyclerAdapter adapter = new ScanListRecyclerAdapter(getContext(), list)
                        .setSelectable(false)
                        .setClickable(true);
                    adapter.setOnItemClickListener(new ScanListRecyclerAdapter.OnItemClickListener() {
                        @Override public void onItemClick(final Rule r) {
                            new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.duplicate_rules))
                                .setMessage(getString(R.string.delete_duplicate_rule, r.getTitle(), r.getDir()))
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletes only the tapped duplicate record; the original
                                        // it matched is kept.
                                        r.delete();
                                        // Removes by identity, not equals, so an equal original
                                        // elsewhere is untouched. Decrementing i after a removal
                                        // makes the loop check the element that shifted into that
                                        // slot. For example, with the list [r, r], i=0 removes the
                                        // first, i becomes -1 and then 0 again, and the second is
                                        // removed too.
                                        for (int i = 0; i < list.size(); i++) if (list.get(i) == r) list.remove(i--);
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                        }
                    });
                    recyclerView.setAdapter(adapter);

                    new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.duplicate_rules))
                        .setView(recyclerView)
                        .setCancelable(false)
                        .setNegativeButton(R.string.delete_all, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Receives the list after any single deletions above, so only
                                // duplicates still shown are deleted.
                                deleteRules(list);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
                Logger.debug("RemoveDuplicate", "Check", throwable);
                // Shows the raw exception text, since no dedicated message resource is used here.
                Toast.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_developer_options);
        // Returning false lets the normal preference click handling run after the scan is started.
        findPreference("key_rule_remove_duplicate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                removeDuplicates();
                return false;
            }
        });
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.developer_options);
    }
}
