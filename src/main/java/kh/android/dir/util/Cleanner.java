/*
 * Moves cleaning rules between the cloud, the local LitePal database and the file system through
 * three RxJava observables used in order. syncRulesFromCloud stores cloud rules whose Dir is not
 * yet stored locally. scanRules picks the stored rules that apply on this device and sizes them.
 * cleanRules deletes those paths and adds the freed bytes to a stored total. Each observable works
 * on a new thread and delivers to the main thread. Its items are a mix of status strings, percent
 * values and a final result object, so subscribers must check each item's type.
 */
package kh.android.dir.util;

import android.content.Context;
import android.os.SystemClock;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kh.android.dir.R;
import kh.android.dir.model.Rule;
import kh.android.dir.model.RuleAuthor;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Cleanner {

  /**
   * Maps one cloud "Rules" record onto a new, unsaved Rule. The boolean casts unbox, so each of
   * those four fields must be present in the record. WillClean is the inverse of NotDelete, and
   * Replaced always starts false.
   */
  public static Rule ruleFromObject(AVObject object) {
    Rule rule = new Rule();
    rule.setTitle((String) object.get("Title"));
    rule.setDir((String) object.get("Dir"));
    rule.setPkg((String) object.get("Package"));
    rule.setNeedUninstall((boolean) object.get("NeedUninstall"));
    rule.setFile((boolean) object.get("IsFile"));
    rule.setNotReplace((boolean) object.get("NotReplace"));
    rule.setReplaced(false);
    rule.setWillClean(!((boolean) object.get("NotDelete")));

    return rule;
  }

  /**
   * Looks up the first published rule with this Dir, from the cache when possible, else from the
   * network. It returns null when no record is found or when Submit_Author is null or empty, and a
   * RuleAuthor holding only the username otherwise.
   */
  public static RuleAuthor fetchRuleAuthor(String dir) throws AVException {
    RuleAuthor ruleAuthor = null;
    AVObject obj = new AVQuery<AVObject>("Rules")
        .setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK)
        .setMaxCacheAge(1000)
        .whereEqualTo("Dir", dir)
        .whereEqualTo("PUBLISH", true)
        .getFirst();
    if (obj == null) {
      Logger.warning("Cleanner", "Get rule object return NULL");
      return null;
    }

    String author = obj.getString("Submit_Author");
    if (author != null && !author.isEmpty()) {
      ruleAuthor = new RuleAuthor();
      ruleAuthor.setUsername(author);
    } else {
      Logger.warning("Cleanner", "Username is EMPTY");
    }
    return ruleAuthor;
  }

  public static Observable<Object> syncRulesFromCloud() {
    // Fast mode is read when the observable is built, not when it is subscribed.
    final boolean skipDelay = Prefs.isFastMode();
    return Observable.create(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
        subscriber.onStart();
        try {
          subscriber.onNext("Backup local list");
          //Backup local list
          List<Rule> localList = DataSupport.findAll(Rule.class);

          // Only used for the size message. The duplicate check below scans localList and compares
          // Dir strings.
          Set<Rule> localRuleSet = new HashSet<>(localList.size());
          localRuleSet.addAll(localList);
          subscriber.onNext("Local size:" + localRuleSet.size());

          //Download list from server
          subscriber.onNext("Downloading list");
          List<AVObject> objectList = Utils.CloudUtil.getRules();

          int size = objectList.size();
          for (int i = 0; i < size; i++) {
            AVObject object = objectList.get(i);

            Rule rule = ruleFromObject(object);
            boolean isLocalExisted = false;
            // Dir is the identity key. A cloud rule whose Dir matches any local rule is skipped
            // even if its other fields differ, so local edits are never overwritten.
            for (Rule localRule : localList) {
              if (localRule.getDir().equals(rule.getDir())) {
                Logger.debug("RuleSync", "Local contains. Skipping..:" + rule.getTitle());
                isLocalExisted = true;
                break;
              }
            }
            if (!isLocalExisted) {
              SQLUtil.saveModel(rule);
              // Outside fast mode, each added rule emits a name and a percent, then waits 150 ms.
              // Skipped rules emit nothing, so progress can jump.
              if (!skipDelay) {
                subscriber.onNext("Adding " + rule.getTitle());
                subscriber.onNext(Utils.MathUtil.percent(i, size));
                try {
                  Thread.sleep(150);
                } catch (Exception e) {
                  //Nothing to.
                }
              }
            }
          }
          subscriber.onCompleted();
        } catch (Exception e) {
          subscriber.onError(e);
        }
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<Object> scanRules(final Context context) {
    final boolean skipDelay = Prefs.isFastMode();
    return Observable.create(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
        subscriber.onStart();
        // In fast mode there is one 600 ms pause up front instead of the 25 ms pause per rule
        // below.
        if (skipDelay) {
          SystemClock.sleep(600);
        }
        final boolean skipEmptyFolders = Prefs.isSkipEmptyFolder();

        List<Rule> allRules = null;
        try {
          allRules = DataSupport.findAll(Rule.class);
        } catch (Exception e) {
          subscriber.onError(e);
          return;
        }
        int ruleSize = allRules.size();

        List<Rule> cleanList = new ArrayList<>();
        for (int i = 0; i < ruleSize; i++) {
          Rule rule = allRules.get(i);
          Logger.debug("Cleanner", "Scan " + rule);
          if (Utils.ScanUtil.shouldClean(context, rule)) {
            // The computed size is stored on the rule object only, not saved. cleanRules later
            // sums these sizes for the freed-bytes total.
            long size = Utils.FileUtil.getSize(new File(rule.getDir()));
            rule.setSize(size);

            File dir = new File(rule.getDir());
            // Only directories measuring 0 bytes are dropped. The continue also skips this rule's
            // progress update below.
            if (skipEmptyFolders && dir.isDirectory() && rule.getSize() == 0) {
              Logger.warning("Cleanner", "isEmptyFolder.");
              continue;
            }
            Logger.debug("Cleanner", "Adding to clean list: " + rule);
            cleanList.add(rule);
          }
          if (!skipDelay) {
            subscriber.onNext(context.getString(R.string.scanning_rule, String.valueOf(i)));
            subscriber.onNext(Utils.MathUtil.percent(i, ruleSize));
            SystemClock.sleep(25);
          }
        }

        // Sort list highest size first.
        Collections.sort(cleanList, new Comparator<Rule>() {
          // Explicit comparisons instead of subtracting the sizes, since casting a long difference
          // to int could flip its sign. For example, sizes 10, 300 and 0 sort to 300, 10, 0.
          public int compare(Rule o1, Rule o2) {
            if (o1.getSize() > o2.getSize()) {
              return -1;
            } else if (o2.getSize() > o1.getSize()) {
              return 1;
            }
            return 0;
          }

        });
        // The sorted list is the final item before completion, after any status strings and
        // percents.
        subscriber.onNext(cleanList);
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<Object> cleanRules(final List<Rule> rules) {
    // Created once per cleanRules call, so every subscription to the returned observable appends
    // to this same list.
    final ArrayList<File> deletedFiles = new ArrayList<>();
    final boolean writeContent = Prefs.isWriteContent();
    final boolean skipDelay = Prefs.isFastMode();
    return Observable.create(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
        subscriber.onStart();
        Logger.debug("Cleanner", "start");
        final int needCleanSize = rules.size();
        Logger.debug("Cleanner", "Clean list:" + needCleanSize);
        for (int i = 0; i < needCleanSize; ++i) {
          Rule rule = rules.get(i);

          // Deletion runs for every rule, whether it is a file or a directory. The returned files
          // are collected for the final result.
          deletedFiles.addAll(Utils.FileUtil.delete(new File(rule.getDir())));
          Logger.debug("Cleanner", "Deleted:" + rule.getTitle());
          // Directory rules that allow replacing get a plain file created at the same path once
          // the directory is gone.
          if (!rule.isNotReplace() && !rule.isFile()) {
            try {
              File file = new File(rule.getDir());
              //Replace with an empty file
              boolean created = file.createNewFile();
              // createNewFile returns false when something already exists at the path. The thrown
              // IOException is caught below, so that rule is logged and left unmarked as replaced.
              if (!created) {
                throw new IOException("Can't create file");
              }
              if (writeContent && !rule.isFile()) {
                try {
                  Logger.debug("Cleanner", "Writing content for:" + file.getAbsolutePath());
                  FileWriter writer = new FileWriter(file);
                  writer.append("Dir");
                  writer.close();
                  Logger.debug("Cleanner", "Write content finish");
                } catch (IOException e) {
                  Logger.debug("Cleanner", "Error when write content", e);
                }
              }
              try {
                // The Replaced flag is saved only the first time, so repeated cleans do not
                // rewrite the row.
                if (!rule.isReplaced()) {
                  rule.setReplaced(true);
                  SQLUtil.saveModel(rule);
                }
              } catch (Exception e) {
                Logger.debug("Cleanner", "Error set replaced:" + rule.getTitle(), e);
              }
            } catch (IOException e) {
              Logger.debug("Cleanner", "Error replace:" + rule.getTitle(), e);
            }
            Logger.debug("Cleanner", "Replace finish:" + rule.getTitle());
          }
          if (!skipDelay) {
            subscriber.onNext(Utils.MathUtil.percent(i, needCleanSize));
            subscriber.onNext(rule);
            try {
              Thread.sleep(250);
            } catch (InterruptedException e) {
              //Nothing to
            }
          }
        }


        // Adds the scanned sizes of all given rules, including any whose replacement failed, to
        // the lifetime cleaned total.
        long cleanedSize = 0;
        for (Rule rule : rules) {
          cleanedSize += rule.getSize();

        }
        Prefs.setCleanedSize(Prefs.getCleanedSize() + cleanedSize);

        Logger.debug("Cleanner", "Returning result..");
        // The deleted-file list is the last item before completion.
        subscriber.onNext(deletedFiles);
        Logger.debug("Cleanner", "completed");
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
  }
}
