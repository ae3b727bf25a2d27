/*
 * Builds an about screen on top of AbsAboutActivity. It sets the header logo, slogan and version,
 * fills the item list, and adds an options menu entry for open-source licenses. The list depends
 * on the cloud config flag "app_line_commercialize". When the flag is true, it shows one
 * contributor with no avatar, no contributors card, a fixed privacy link card and no recommended
 * loader. When it is false, it shows two contributors with avatars, a contributors card, the
 * privacy text and a recommended loader. The license list and the translator card appear in both
 * cases. onPostCreate registers the binder that Contributor items need. Clicks on recommended
 * items are logged to App Center Analytics.
 */
package kh.android.dir.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.android.dir.R;
import kh.android.dir.settings.cloud.config.CloudConfig;

import me.drakeet.support.about.Recommended;
import me.drakeet.support.about.extension.RecommendedLoaderDelegate;
import me.drakeet.support.about.License;
import me.drakeet.support.about.OnRecommendedClickedListener;

public class AboutActivity extends me.drakeet.support.about.AbsAboutActivity implements OnRecommendedClickedListener {

	@Override
	@SuppressLint("SetTextI18n")
	protected void onCreateHeader(ImageView logo, TextView slogan, TextView version) {
		logo.setImageResource(R.mipmap.ic_launcher_1);
		slogan.setText(R.string.slogan);
		version.setText("v2.2-844");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setImageLoader(new me.drakeet.support.about.provided.UrlImageLoader());
		setOnRecommendedClickedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 must match case 0 in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.open_source_licenses);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Opens the Play services open-source license list screen.
			case 0:
				startActivity(new Intent(this, OssLicensesMenuActivity.class));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * %s formats the int id as decimal text, so an id of 42 gives a URL ending in "/u/42".
	 */
	private static String avatarUrl(int userId) {
		return String.format("https://avatars.githubusercontent.com/u/%1$s", userId);
	}

	private static String githubUrl(String repo) {
		return "https://github.com/" + repo;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Without this registration, the Contributor items added in onItemsCreated have no view binder.
		getAdapter().register(Contributor.class, new ContributorViewBinder(this));
	}

	@Override
	protected void onItemsCreated(List<Object> items) {
		items.add(new me.drakeet.support.about.Category(getString(R.string.developer)));
		// When the flag is true, the Contributor gets null as its first argument, so this entry
		// has no avatar URL.
		if (CloudConfig.getInstance().getBoolean("app_line_commercialize")) {
			items.add(new Contributor(null, "Sample Studio", "Developer", "https://studio.example"));
		} else {
			items.add(new Contributor(avatarUrl(17158086), "Sam Doe", "Main Developer & Designer", githubUrl("samdoe")));
			items.add(new Contributor(avatarUrl(5214214), "devseven", "Special Contributor", githubUrl("devseven")));
		}
		items.add(new me.drakeet.support.about.Category(getString(R.string.title_contributors)));
		// The contributors card is shown only when the flag is false.
		if (!CloudConfig.getInstance().getBoolean("app_line_commercialize")) {
			items.add(new me.drakeet.support.about.Card(getString(R.string.contributors)));
		}
		// The translator card is added whatever the flag's value.
		items.add(new me.drakeet.support.about.Card(getString(R.string.about_current_translator, getString(R.string.current_translator))));
		items.add(new me.drakeet.support.about.Category(getString(R.string.title_privacy)));
		if (CloudConfig.getInstance().getBoolean("app_line_commercialize")) {
			// When the flag is true, the privacy card shows a fixed link string instead of the
			// privacy text resource.
			items.add(new me.drakeet.support.about.Card("https://studio-store.example/%e9%9a%90%e7%a7%81%e6%94%bf%e7%ad%96/"));
		} else {
			items.add(new me.drakeet.support.about.Card(getString(R.string.privacy_info)));
			// The insert position is the current list size, which is just after the privacy card.
			// The recommended entries therefore sit between the privacy section and the license
			// section added next.
			RecommendedLoaderDelegate.attach(this, items.size(), new me.drakeet.support.about.extension.provided.GsonJsonConverter());
		}
		items.add(new me.drakeet.support.about.Category(getString(R.string.open_source_licenses)));
		// The licenses section is always shown, in this fixed order.
		items.add(new License("RevealLayout", "devone", "Apache Software License 2.0", githubUrl("devone/RevealLayout")));
		items.add(new License("StatusBarUtil", "devtwo", "Apache Software License 2.0", githubUrl("devtwo/StatusBarUtil")));
		items.add(new License("tooltips/AnimationUtils.java", "devthree", "Apache Software License 2.0", githubUrl("devthree/tooltips/blob/master/tooltips/src/main/java/com/devthree/tooltips/AnimationUtils.java")));
		items.add(new License("Lineage OS", "LineageOS", "Apache Software License 2.0", githubUrl("LineageOS")));
		items.add(new License("material-design-icons", "Google", "Apache Software License 2.0", githubUrl("google/material-design-icons")));
		items.add(new License("MaterialDesign", "devfour", "Apache Software License 2.0", githubUrl("devfour/MaterialDesign")));
		items.add(new License("Island", "devfive", "Apache Software License 2.0", githubUrl("devfive/island")));
		items.add(new License("deagle", "devfive", "Apache Software License 2.0", githubUrl("devfive/deagle")));
		items.add(new License("FreeReflection", "devsix", "MIT License", githubUrl("devsix/FreeReflection")));
	}

	@Override
	public boolean onRecommendedClicked(View view, Recommended recommended) {
		// The map is sized for its single "app" property, which carries the recommended app's
		// name.
		Map<String, String> map = new HashMap<>(1);
		map.put("app", recommended.appName);
		Analytics.trackEvent("Recommended", map);
		return false;
	}
}
