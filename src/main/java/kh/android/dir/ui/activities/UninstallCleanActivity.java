/*
 * Opens a full-screen file cleaning view for a list of items passed in the intent extra. It closes
 * at once if the list is missing, empty or unreadable. Otherwise it sends UninstallCleanService a
 * stop broadcast and shows a FileCleanFragment built from the list.
 */
package kh.android.dir.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

import kh.android.dir.R;
import kh.android.dir.util.Logger;
import kh.android.dir.services.UninstallCleanService;
import kh.android.dir.ui.fragment.FileCleanFragment;

public class UninstallCleanActivity extends AppCompatActivity {

    private final static String logTag = UninstallCleanActivity.class.getSimpleName();

    /**
     * Public so callers can use the same key when filling the intent extra.
     */
    public final static String extraList = UninstallCleanActivity.class.getName() + ".EXTRA_LIST";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList list;
        try {
            list = getIntent().getParcelableArrayListExtra(extraList);
            if (list == null) {
                Logger.warn(logTag, "list is null");
                finish();
                return;
            }

            if (list.size() == 0) {
                Logger.warn(logTag, "list is empty");
                finish();
                return;
            }
            Logger.debug(logTag, "Pre List:" + list);
        } catch (Exception e) {
            Logger.debug(logTag, "Init", e);
            finish();
            return;
        }

        // requestWindowFeature must run before setContentView adds content, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 停止此时的清除后台
        sendBroadcast(new Intent(UninstallCleanService.ACTION_STOP));
        setContentView(R.layout.uninstall_clean);
        StatusBarUtil.setColor(this, Color.BLACK);
        // On recreation, the fragment manager restores the existing fragment, so adding another
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            FileCleanFragment fragment = FileCleanFragment.newInstance(list);

            fragment.setBackgroundColor(Color.parseColor("#5C5C5C"));
            fragment.setUseActionBarPadding(false);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.list_container, fragment)
                    .commit();
        }
    }
}
