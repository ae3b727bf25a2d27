/*
 * Groups helpers for rule handling. They fetch published rules from the cloud in pages, compute
 * integer percentages, check installed packages, decide which stored rules are worth cleaning or
 * were replaced, and measure or delete file trees.
 */
package kh.android.dir.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kh.android.dir.model.Rule;
import org.litepal.crud.DataSupport;

public class Utils {
    public static class CloudUtil {
        /**
         * Also the stop test: only a full page can mean more rules remain.
         */
        private static final int PAGE = 100;

        /** Every published rule of the cloud, page by page. */
        public static List<AVObject> getRules() throws AVException {
            List<AVObject> rules = new ArrayList<>();
            List<AVObject> page;
            // Skips as many rules as have been fetched so far. With 250 rules the pages are 100,
            // 100 and 50, and the short page ends the loop. With exactly 200 a third query returns
            // 0, and an empty cloud takes one query.
            do {
                page = new AVQuery<AVObject>("Rules")
                        .whereEqualTo("PUBLISH", true)
                        .skip(rules.size())
                        .limit(PAGE)
                        .find();
                rules.addAll(page);
            } while (page.size() == PAGE);
            return rules;
        }
    }

    public static class MathUtil {
        /** Percent of done in total, 0 when the total is 0. */
        public static int percent(long done, long total) {
            // Multiplies in long before dividing and truncates: percent(1,3) is 33 and
            // percent(2,3) is 66. Done above total gives more than 100.
            return total == 0 ? 0 : (int) (done * 100 / total);
        }
    }

    public static class PackageUtil {
        /**
         * An installed package is one the package manager can find; NameNotFoundException is the
         * not-installed answer.
         */
        public static boolean isInstalled(Context context, String pkg) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static class ScanUtil {
        /**
         * A stored rule is worth cleaning when its path exists and it is not ignored; a rule that
         * needs its app uninstalled counts only when that package is not installed.
         */
        public static boolean shouldClean(Context context, Rule rule) {
            // An ignored rule, or one whose path is missing, is never cleaned.
            if (rule.isIgnore() || !new File(rule.getDir()).exists()) {
                return false;
            }
            // A rule that needs no uninstall passes here. One that does passes only while its
            // package is absent, so its leftovers stay while the app is installed.
            return !rule.isNeedUninstall() || !PackageUtil.isInstalled(context, rule.getPkg());
        }

        /** The stored rules whose folder was replaced by a placeholder file that is still there. */
        public static List<Rule> scan() {
            List<Rule> replaced = new ArrayList<>();
            for (Rule rule : DataSupport.where("replaced = ?", "1").find(Rule.class)) {
                // Only a regular file at the path counts; a folder there, or nothing at all, is
                // left out.
                if (new File(rule.getDir()).isFile()) replaced.add(rule);
            }
            return replaced;
        }
    }

    public static class FileUtil {
        /** Size of a file, or of everything under a folder. */
        public static long getSize(File file) {
            // A missing path is not a directory and its length is 0, so it adds nothing.
            if (!file.isDirectory()) {
                return file.length();
            }
            long size = 0;
            // listFiles gives null for an unreadable folder, which then counts as 0.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }

        /** Deletes a file or a folder with everything under it; returns what was deleted. */
        public static List<File> delete(File file) {
            List<File> deleted = new ArrayList<>();
            // Children go first because File.delete removes only an empty folder; a plain file
            // lists null and stops the recursion.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleted.addAll(delete(child));
                }
            }
            // A failed delete is left out of the list; a folder that still holds such a file stays
            // too and is not listed.
            if (file.delete()) {
                deleted.add(file);
            }
            return deleted;
        }
    }
}
