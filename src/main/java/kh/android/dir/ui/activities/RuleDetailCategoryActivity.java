package kh.android.dir.ui.activities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import app.android.dir.R;
import kh.android.dir.ui.fragment.RuleDetailCategoryFragment;
import kh.android.dir.util.Logger;
import kh.android.dir.util.Utils;

public class RuleDetailCategoryActivity extends AppCompatActivity {
    public static final String EXTRA_REQUEST = RuleDetailActivity.class.getName()
            + ".EXTRA_REQUEST";
    private static final String TAG = RuleDetailActivity.class.getSimpleName();
    private LoadCategoryRequest request;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        request = getIntent().getParcelableExtra(EXTRA_REQUEST);
        if (null == request) {
            Logger.error(TAG, "missing request param");
            finish();
            return;
        }
        if ((request.mode != 1
                && request.mode != 0)
                || request.target == null
                || request.target.isEmpty()) {
            Logger.error(TAG, "request error");
            finish();
            return;
        }
        String title;
        if (request.mode == 0) {
            title = request.target;
        } else {
            if (Utils.PackageUtil.isInstalled(this, request.target)) {
                try {
                    title = String.valueOf(getPackageManager().getApplicationLabel(
                            getPackageManager().getApplicationInfo(request.target, 0)));
                } catch (Exception e) {
                    Logger.debug(TAG, "get app name", e);
                    title = request.target;
                }
            } else {
                title = request.target;
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.text_as_is, title));

        setContentView(R.layout.activity_rule_category);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_container, RuleDetailCategoryFragment.newInstance(request))
                    .commit();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class LoadCategoryRequest implements Parcelable {
        public static final Parcelable.Creator<LoadCategoryRequest> CREATOR =
                new Creator<LoadCategoryRequest>() {
                    @Override
                    public LoadCategoryRequest createFromParcel(Parcel in) {
                        return new LoadCategoryRequest(in);
                    }

                    @Override
                    public LoadCategoryRequest[] newArray(int size) {
                        return new LoadCategoryRequest[size];
                    }
                };
        // 0: target is shown as the title as is, 1: target is a package name
        private int mode;
        private String target;

        public LoadCategoryRequest(int mode, String target) {
            this.mode = mode;
            this.target = target;
        }

        protected LoadCategoryRequest(Parcel in) {
            this.mode = in.readInt();
            this.target = in.readString();
        }

        public int getMode() {
            return mode;
        }

        public String getTarget() {
            return target;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.mode);
            dest.writeString(this.target);
        }
    }
}
