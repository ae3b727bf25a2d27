/*
 * The work runs on the io scheduler when subscribed and reports on the main thread; each
 * subscription runs it again.
 */
package kh.android.dir.util;

import java.util.List;

import kh.android.dir.model.Rule;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stores the rules downloaded from the server whose folder is not stored yet, telling the
 * progress in percent.
 */
public class RuleApplier {
    public static Observable<Object> applyRules(final List<Rule> rules) {
        return Observable.create(subscriber -> {
            try {
                for (int i = 0; i < rules.size(); i++) {
                    Rule rule = rules.get(i);
                    // A rule is skipped when the database already holds a rule with the same
                    // unformatted base dir.
                    if (DataSupport.where("dir = ?", rule.getNonFormatBaseDir()).find(Rule.class).isEmpty()) {
                        SQLUtil.saveModel(rule);
                    }
                    // Reported after every rule, whether it was saved or skipped; 4 rules give 25,
                    // 50, 75, 100. An empty list completes at once with no progress.
                    subscriber.onNext(Utils.MathUtil.percent(i + 1, rules.size()));
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                // The first failure ends the run; rules saved before it stay stored.
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
