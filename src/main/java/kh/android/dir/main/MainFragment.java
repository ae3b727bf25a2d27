/*
 * Runs the main screen, where a floating action button switches, by a reveal animation centered on
 * the button, between a home view showing the total cleaned size and a FileCleanFragment child in
 * R.id.layout. Every switch goes through animateReveal, which checks storage permission, queues at
 * most one request while an animation runs and hands the reveal layout a RevealListener; that
 * listener swaps the child fragment, toolbar, drawer lock and sort menu at the animation's start
 * and end. Content setup waits for the first menu preparation after view creation, since it tints
 * a menu item. Back and the sort items act only while the content is shown.
 */
package kh.android.dir.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.android.dir.R;
import kh.android.dir.components.dialog.BackPressHandler;
import kh.android.dir.core.AppHolder;
import kh.android.dir.databinding.FragmentMainBinding;
import kh.android.dir.settings.SettingsActivity;
import kh.android.dir.settings.cloud.config.CloudConfig;
import kh.android.dir.ui.fragment.FileCleanFragment;
import kh.android.dir.ui.widgets.WidgetTint;
import kh.android.dir.util.AnimationUtils;
import kh.android.dir.util.FormatterUtils;
import kh.android.dir.util.Prefs;
import kh.android.dir.util.StoragePermissions;
import kh.android.dir.util.Logger;

import me.yugy.github.reveallayout.RevealLayout;

public class MainFragment extends Fragment implements MainCallback, BackPressHandler,
		AccentObserver.Listener {

	private static final String TAG = "MainFragment";

	private FloatingActionButton fab;
	private TextView countText;
	private ViewGroup contentContainer;
	private RevealLayout revealLayout;
	/**
	 * Set in onCreateOptionsMenu; setToolbarTint, setSortVisible and updateSortChecks read them,
	 * so they rely on the menu having been created.
	 */
	private MenuItem sortMenuItem, sortSizeItem, sortAppItem, sortTypeItem;

	/**
	 * Taps left before the developer settings open; counts down from 7 and is reset to 7 when it
	 * reaches 0.
	 */
	private int clickCount = 7;

	/**
	 * True from a reveal animation's start to its end; animateReveal queues requests while it is
	 * set.
	 */
	private volatile boolean processingAnimation = false;
	/**
	 * Holds only the newest request made during an animation; each new one replaces the last.
	 */
	private volatile PendingAnimation pendingAnimation;

	private FileCleanFragment contentFragment;

	/**
	 * Set when the view is created; the next menu preparation sets the content up and clears it.
	 */
	private boolean contentSetupPending;

	@Override
	public void onResume() {
		super.onResume();
		updateCleanAllText();
	}

	private void updateCleanAllText() {
		// Reads the stored cleaned total each time, so the text is refreshed on resume and after
		// Back closes the content.
		countText.setText(getString(R.string.text_clean_all, new Object[] { FormatterUtils.formatFileSize(Prefs.getCleanedSize()) }));
	}

	public void setToolbarTint(int color) {
		Drawable d = getHostActivity().getToolbar().getOverflowIcon();
		if (d != null) {
			// wrap may return a new drawable, so the tinted one is set back on the toolbar, and
			// likewise on the sort item below.
			d = DrawableCompat.wrap(d);
			DrawableCompat.setTint(d, color);
			getHostActivity().getToolbar().setOverflowIcon(d);
		}
		d = sortMenuItem.getIcon();
		if (d != null) {
			d = DrawableCompat.wrap(d);
			DrawableCompat.setTint(d, color);
			sortMenuItem.setIcon(d);
		}
		getHostActivity().getToolbar().setTitleTextColor(color);
	}

	/**
	 * Returns true unless the status is DENIED_APP_OP or DENIED_SDK23. With request false it only
	 * checks. With request true, the app-op case shows a snackbar. The SDK23 case asks for both
	 * storage permissions with request code 0, and the answer arrives in onRequestPermissionsResult.
	 */
	private boolean checkStoragePermission(boolean request) {
		StoragePermissions.Status l = StoragePermissions.Companion.check(requireContext());
		switch (l) {
			case DENIED_APP_OP:
				if (request) {
					Snackbar.make(fab, R.string.permission_denied, Snackbar.LENGTH_SHORT).show();
				}
				return false;
			case DENIED_SDK23:
				if (request) {
					requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
				}
				return false;
		}
		return true;
	}

	/**
	 * Toggles the layout at most once, and only for ACTION_CLEAN while revealLayout.isContentShown() is false.
	 * It returns whether it toggled.
	 */
	private boolean handleCleanIntent() {
		Intent intent = getLaunchIntent();
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if ("kh.android.dir.ACTION_CLEAN".equals(action) && !revealLayout.isContentShown()) {
				toggleMainLayout();
				// Clearing the action keeps the same activity intent from toggling the layout
				// again on a later setup.
				intent.setAction(null);
				return true;
			}
		}
		return false;
	}

	private Intent getLaunchIntent() {
		return getActivity().getIntent();
	}

	public void setSortVisible(boolean visibility) {
		sortMenuItem.setVisible(visibility);
	}

	public synchronized void toggleMainLayout() {
		startMainLayoutAnimation(null);
	}

	private synchronized void startMainLayoutAnimation(Animation.AnimationListener listener) {
		// 600 is used when revealLayout.isContentShown() is false, and 950 when it is true.
		animateReveal(listener, 600, 950);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the menu callbacks, which set the sort fields and trigger setupContent.
		setHasOptionsMenu(true);
		getHostActivity().setMainFragment(this);
	}

	private MainActivityHost getHostActivity() {
		// The hosting activity must implement MainActivityHost or this cast throws.
		return (MainActivityHost) getActivity();
	}

	@Override
	public void onAccentChanged() {
		Logger.debug(TAG, "Accent color change detected");
		// Skips the tint until onCreateView has set the fab.
		if (fab == null) return;
		WidgetTint.apply(fab, AppHolder.getInstance().getAccentColor());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FragmentMainBinding binding = DataBindingUtil
				.inflate(inflater, R.layout.fragment_main, container, false);
		binding.setAppHolder(AppHolder.getInstance());

		revealLayout = binding.revealLayout;
		fab = binding.fab;
		countText = binding.cleanedText;
		contentContainer = binding.mainContainer;

		fab.setOnClickListener(view -> toggleMainLayout());
		View appIcon = binding.getRoot().findViewById(android.R.id.icon);
		// Seven taps on the icon open the developer settings.
		appIcon.setOnClickListener(view -> {
			// Taps are not time-limited; only reaching zero resets the count.
			if (clickCount > 0) {
				clickCount -= 1;
				if (clickCount == 0) {
					clickCount = 7;
					Bundle extra = new Bundle();
					extra.putString(SettingsActivity.EXTRA_FRAGMENT, "developer");
					Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
							.navigate(R.id.action_mainFragment_to_settings, extra);
				}
			}
		});
		applyCloudFlags(appIcon);
		revealLayout.setOnClickListener(null);
		contentSetupPending = true;

		return binding.getRoot();
	}

	/**
	 * Wires what the cloud flags decide. The host calls refreshCloudFlags again when the cloud
	 * config changes.
	 */
	private void applyCloudFlags(View appIcon) {
		// Cleared first so that a rerun removes the long-press shortcut once the flag has turned
		// on.
		appIcon.setOnLongClickListener(null);
		if (!CloudConfig.getInstance().getBoolean("app_line_commercialize")) {
			appIcon.setOnLongClickListener(view -> {
				Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.action_mainFragment_to_easter_egg);
				return true;
			});
		}
	}

	public void refreshCloudFlags() {
		// Does nothing while there is no view.
		if (getView() != null) {
			applyCloudFlags(getView().findViewById(android.R.id.icon));
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs here rather than at view creation because applyLayoutState tints sortMenuItem,
		// which only exists once the menu is inflated.
		// Only the first preparation after the view is created does it.
		if (!contentSetupPending) return;
		contentSetupPending = false;
		setupContent();
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while revealLayout.isContentShown() is true. The content fragment gets the
		// first chance; otherwise the layout is toggled and the cleaned total refreshed.
		if (revealLayout != null && revealLayout.isContentShown()) {
			if (contentFragment != null && contentFragment.onBackPressed()) {

			} else {
				toggleMainLayout();
				updateCleanAllText();
			}
			return true;
		}
		return false;
	}

	public void updateSortChecks(int sortType) {
		// All three are cleared first so that at most one stays checked; codes are 0 size, 1 type
		// and 2 application, and any other code leaves none checked.
		sortTypeItem.setChecked(false);
		sortSizeItem.setChecked(false);
		sortAppItem.setChecked(false);
		switch (sortType) {
			case 1: sortTypeItem.setChecked(true); break;
			case 0: sortSizeItem.setChecked(true); break;
			case 2: sortAppItem.setChecked(true); break;
		}
	}

	private void setupContent() {
		// Finds a FileCleanFragment already attached to R.id.layout, if any; a new one is only
		// created here and is added later in RevealListener.onAnimationStart.
		contentFragment = (FileCleanFragment) getChildFragmentManager().findFragmentById(R.id.layout);

		handleCleanIntent();
		// Passes true when there is no existing fragment or revealLayout.isContentShown() is false.
		new RevealListener(contentFragment == null || !revealLayout.isContentShown()).applyLayoutState();
		// With no existing child the layout is forced to its hidden state; otherwise the home view
		// is hidden at once, hiding the fab and fading the container to 0.3 then gone, as
		// onAnimationStart does when showing.
		if (contentFragment == null) {
			Logger.verbose(TAG, "Content shown not restore");
			contentFragment = new FileCleanFragment();
			revealLayout.setContentShown(false);
		} else {
			Logger.verbose(TAG, "Restoring content shown");
			new RevealListener(false).animateFab();
			ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 1.0f, 0.3f);
			alpha.setDuration(300);
			alpha.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					contentContainer.setVisibility(View.GONE);
				}
			});
			alpha.start();
		}
	}

	private PendingAnimation takePendingAnimation() {
		// Reads and clears in one step so a queued request is replayed only once.
		PendingAnimation pendingAnimation = this.pendingAnimation;
		this.pendingAnimation = null;
		return pendingAnimation;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getViewLifecycleOwner().getLifecycle().addObserver(new AccentObserver(this));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		MenuItem.OnMenuItemClickListener listener = item -> {
			// Sort items do nothing unless revealLayout.isContentShown() is true, since contentFragment is only
			// in use then.
			if (!revealLayout.isContentShown()) return false;
			switch (item.getItemId()) {
				case R.id.action_sort_type:
					contentFragment.setSortMode(1);
					updateSortChecks(1);
					return true;
				case R.id.action_sort_size:
					contentFragment.setSortMode(0);
					updateSortChecks(0);
					return true;
				case R.id.action_sort_application:
					contentFragment.setSortMode(2);
					updateSortChecks(2);
					return true;
			}
			return false;
		};
		sortMenuItem = menu.findItem(R.id.action_sort);
		sortSizeItem = menu.findItem(R.id.action_sort_size);
		sortSizeItem.setOnMenuItemClickListener(listener);
		sortAppItem = menu.findItem(R.id.action_sort_application);
		sortAppItem.setOnMenuItemClickListener(listener);
		sortTypeItem = menu.findItem(R.id.action_sort_type);
		sortTypeItem.setOnMenuItemClickListener(listener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Ignores the request code and grant results and checks the status again without
		// prompting; if access is now allowed, the toggle is retried.
		boolean check = checkStoragePermission(false);
		if (check) {
			toggleMainLayout();
		} else {
			Snackbar.make(fab, R.string.permission_denied, Snackbar.LENGTH_SHORT).show();
		}
	}

	private synchronized void animateReveal(Animation.AnimationListener listener, int startR, int endR) {
		// A request made mid-animation is stored, replacing any earlier queued one, and is
		// replayed by RevealListener.onAnimationEnd.
		if (processingAnimation) {
			Logger.verbose(TAG, "Already processing animation!");
			pendingAnimation = PendingAnimation.create(listener, startR, endR);
			return;
		}
		// Without permission nothing animates; for the SDK23 case onRequestPermissionsResult later
		// retries through toggleMainLayout, without this listener.
		if (!checkStoragePermission(true)) {
			return;
		}
		// The reveal is centered on the fab's middle; a fab at x 100 and 56 wide gives x 128.
		int x = (int) fab.getX() + (fab.getWidth() / 2);
		int y = (int) fab.getY() + (fab.getHeight() / 2);

		try {
			// Shown content hides with endR and hidden content shows with startR, so each call
			// uses only one radius.
			if (revealLayout.isContentShown()) {
				final RevealListener listener1 = new RevealListener(true);
				listener1.setEndListener(listener);
				revealLayout.hide(x, y, endR, listener1);
			} else {
				final RevealListener listener1 = new RevealListener(false);
				listener1.setEndListener(listener);
				revealLayout.show(x, y, startR, listener1);
			}
		} catch (Exception e) {
			Logger.error(TAG, "showMainLayout", e);
		}
	}

	@Override
	public void onError(Throwable e) {
		// Passes the message through showCategory, which closes the content first if it is shown
		// and then calls showError.
		showCategory(e.getMessage());
	}

	private void showError(String err) {
		// The no_rule message shows a sync hint and opens source management; any other message
		// goes to a snackbar, and null shows the generic error.
		if (err != null && "no_rule".equals(err)) {
			Toast.makeText(getActivity(), R.string.err_need_sync, Toast.LENGTH_SHORT).show();
			Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.action_mainFragment_to_manage_source);
		} else {
			Snackbar.make(revealLayout, err == null ? getString(R.string.err_global) : err, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * If revealLayout.isContentShown() is true, this first animates with radii 600 and 300, then shows the fab
	 * and calls itself again when that animation ends.
	 */
	public void showCategory(String category) {
		if (revealLayout.isContentShown()) {
			// With the content shown only the 300 radius applies; the recursion reaches showError
			// once the layout reports the content hidden.
			animateReveal(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(android.view.animation.Animation animation) {

				}

				@SuppressLint("RestrictedApi")
				@Override
				public void onAnimationEnd(android.view.animation.Animation animation) {
					fab.setVisibility(View.VISIBLE);
					showCategory(category);
				}

				@Override
				public void onAnimationRepeat(android.view.animation.Animation animation) {

				}
			}, 600, 300);
		} else {
			showError(category);
		}
	}

	/**
	 * Applies the UI for one side of the switch: reveal true means the content is being hidden and
	 * the home view restored, false means the content is being shown.
	 */
	private class RevealListener implements Animation.AnimationListener {

		/**
		 * The caller's listener, called after this listener's own work at start, repeat and end.
		 */
		private Animation.AnimationListener endListener;
		private boolean reveal;

		RevealListener(boolean reveal) {
			this.reveal = reveal;
		}

		RevealListener setEndListener(Animation.AnimationListener endListener) {
			this.endListener = endListener;
			return this;
		}

		public void applyLayoutState() {
			getHostActivity()
					.getAppBar().setDisplayHomeAsUpEnabled(reveal);
			getHostActivity()
					.getAppBar().show();
			// The home state uses the primary color; the content state uses -1, which is opaque
			// white 0xFFFFFFFF.
			int color = reveal ? ContextCompat.getColor(getActivity(), R.color.colorPrimary) : -1;

			if (!reveal) {
				getHostActivity().getTitleBar()
						.setTitle((CharSequence) null);
			} else {
				getHostActivity().getTitleBar()
						.setTitle(R.string.app_name);
			}

			setToolbarTint(color);
		}

		@Override
		public void onAnimationStart(android.view.animation.Animation animation) {
			Logger.info(TAG, "onAnimationStart -> " + reveal);
			// Set here rather than in animateReveal, so requests are queued only once the
			// animation has actually started.
			processingAnimation = true;
			// The fab stays disabled until onAnimationEnd.
			fab.setEnabled(false);

			animateFab();
			applyLayoutState();

			if (!reveal) {
				Logger.verbose(TAG, "show fragment");
				// Adds the fragment made in setupContent; onAnimationEnd removes it when the
				// content is hidden.
				getChildFragmentManager().beginTransaction()
						.add(R.id.layout, contentFragment)
						.commit();
			}

			if (!reveal) {
				ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 1.0f, 0.3f);
				alpha.setDuration(300);
				alpha.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						contentContainer.setVisibility(View.GONE);
					}
				});
				alpha.start();
			}

			if (!reveal) {
				getHostActivity()
						.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				sortMenuItem.setVisible(true);
				getHostActivity().setHeaderMode(112);
			}

			if (endListener != null) {
				endListener.onAnimationStart(animation);
			}
		}

		@Override
		public void onAnimationRepeat(android.view.animation.Animation animation) {
			if (endListener != null) {
				endListener.onAnimationRepeat(animation);
			}
		}

		@Override
		public void onAnimationEnd(android.view.animation.Animation animation) {
			Logger.info(TAG, "onAnimationEnd -> " + reveal);
			if (reveal) {
				Logger.verbose(TAG, "remove fragment");
				getChildFragmentManager().beginTransaction()
						.remove(contentFragment)
						.commit();
			}
			if (reveal) {
				// Fades the home view back from 0.3 to 1, making it visible as the fade starts,
				// the reverse of the fade in onAnimationStart.
				ObjectAnimator alpha = ObjectAnimator.ofFloat(contentContainer, "alpha", 0.3f, 1.0f);
				alpha.setDuration(300);
				alpha.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						contentContainer.setVisibility(View.VISIBLE);
					}
				});
				alpha.start();
			}

			if (reveal) {
				getHostActivity()
						.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				sortMenuItem.setVisible(false);
				getHostActivity().setHeaderMode(-1);
			}
			// The flag is cleared before the queued request is replayed; otherwise animateReveal
			// would queue that request again instead of running it.
			fab.setEnabled(true);
			processingAnimation = false;
			if (endListener != null) {
				endListener.onAnimationEnd(animation);
			}

			PendingAnimation pending = takePendingAnimation();
			if (pending != null) {
				animateReveal(pending.listener, pending.startRadius, pending.endRadius);
			}
		}

		public void animateFab() {
			if (!reveal) {
				// Hides the fab over 700 ms while the content is being shown and brings it back
				// when the content is hidden.
				AnimationUtils.hideAnimator(fab, 700, new AnimatorListenerAdapter() {

				}).start();
			} else {
				AnimationUtils.showAnimator(fab, 700).start();
			}
		}
	}

	// An animation request queued while another one is still running.
	private static class PendingAnimation {

		private Animation.AnimationListener listener;
		private int startRadius, endRadius;

		private PendingAnimation(Animation.AnimationListener listener, int startRadius, int endRadius) {
			this.listener = listener;
			this.startRadius = startRadius;
			this.endRadius = endRadius;
		}

		public static PendingAnimation create(Animation.AnimationListener listener, int startRadius, int endRadius) {
			return new PendingAnimation(listener, startRadius, endRadius);
		}
	}
}
