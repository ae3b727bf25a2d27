/*
 * Resolves data binding requests for eighteen layouts to their generated binding classes. Two
 * static tables work together: one maps a layout resource id to an index from 1 to 18, and the
 * other maps a root view tag such as "layout/fragment_main_0" back to its layout id. getDataBinder
 * turns a layout id into an index, checks that the root view's tag is the exact string expected
 * for that layout, and constructs the matching binding. It throws if the tag is wrong or missing.
 * A layout id that is not in the table yields null. collectDependencies adds the base adapters
 * mapper to the mappers in use.
 */
package app.android.dir;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kh.android.dir.databinding.ActivityAddSourceBinding;
import kh.android.dir.databinding.ActivityGpIabBinding;
import kh.android.dir.databinding.ActivityIabBinding;
import kh.android.dir.databinding.ActivityMainMaterialBinding;
import kh.android.dir.databinding.ActivityManageSourceBinding;
import kh.android.dir.databinding.ActivityRootReplaceTestBinding;
import kh.android.dir.databinding.CoverProBinding;
import kh.android.dir.databinding.FragmentActivateAccountBinding;
import kh.android.dir.databinding.FragmentActivateOrderBinding;
import kh.android.dir.databinding.FragmentFileCleanBinding;
import kh.android.dir.databinding.FragmentMainBinding;
import kh.android.dir.databinding.FragmentManageSourceBinding;
import kh.android.dir.databinding.FragmentSyncBinding;
import kh.android.dir.databinding.LayoutProFeatureItemBinding;
import kh.android.dir.databinding.SettingPreventBinding;
import kh.android.dir.databinding.SettingRootReplaceBinding;
import kh.android.dir.databinding.SettingsEntityHeaderBinding;
import kh.android.dir.databinding.UpdateItemBinding;

public class LayoutBinderMapper extends DataBinderMapper {

	// Maps a layout resource id to the internal index used by getDataBinder.
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

	static {
		// Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
		// mean an unknown layout. Each index here must match a case in getDataBinder.
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_source, 1);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gp_iab, 2);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iab, 3);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_material, 4);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manage_source, 5);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_root_replace_test, 6);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cover_pro, 7);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activate_account, 8);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_activate_order, 9);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_clean, 10);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, 11);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_source, 12);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sync, 13);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pro_feature_item, 14);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_prevent, 15);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_root_replace, 16);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_entity_header, 17);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.update_item, 18);
	}

	// Maps a view tag to its layout resource id.
	private static class LayoutIdLookup {

		/**
		 * The keys must be exactly the strings that getDataBinder compares against. The 18 passed
		 * to the constructor matches the number of entries put below.
		 */
		static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(18);

		static {
			// Each tag is the layout name placed between "layout/" and "_0". getLayoutId reads
			// this map.
			tagToLayoutId.put("layout/activity_add_source_0", Integer.valueOf(R.layout.activity_add_source));
			tagToLayoutId.put("layout/activity_gp_iab_0", Integer.valueOf(R.layout.activity_gp_iab));
			tagToLayoutId.put("layout/activity_iab_0", Integer.valueOf(R.layout.activity_iab));
			tagToLayoutId.put("layout/activity_main_material_0", Integer.valueOf(R.layout.activity_main_material));
			tagToLayoutId.put("layout/activity_manage_source_0", Integer.valueOf(R.layout.activity_manage_source));
			tagToLayoutId.put("layout/activity_root_replace_test_0", Integer.valueOf(R.layout.activity_root_replace_test));
			tagToLayoutId.put("layout/cover_pro_0", Integer.valueOf(R.layout.cover_pro));
			tagToLayoutId.put("layout/fragment_activate_account_0", Integer.valueOf(R.layout.fragment_activate_account));
			tagToLayoutId.put("layout/fragment_activate_order_0", Integer.valueOf(R.layout.fragment_activate_order));
			tagToLayoutId.put("layout/fragment_file_clean_0", Integer.valueOf(R.layout.fragment_file_clean));
			tagToLayoutId.put("layout/fragment_main_0", Integer.valueOf(R.layout.fragment_main));
			tagToLayoutId.put("layout/fragment_manage_source_0", Integer.valueOf(R.layout.fragment_manage_source));
			tagToLayoutId.put("layout/fragment_sync_0", Integer.valueOf(R.layout.fragment_sync));
			tagToLayoutId.put("layout/layout_pro_feature_item_0", Integer.valueOf(R.layout.layout_pro_feature_item));
			tagToLayoutId.put("layout/setting_prevent_0", Integer.valueOf(R.layout.setting_prevent));
			tagToLayoutId.put("layout/setting_root_replace_0", Integer.valueOf(R.layout.setting_root_replace));
			tagToLayoutId.put("layout/settings_entity_header_0", Integer.valueOf(R.layout.settings_entity_header));
			tagToLayoutId.put("layout/update_item_0", Integer.valueOf(R.layout.update_item));
		}
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		// If the layout id was never registered, for example one that belongs to another module's
		// mapper, i is 0. The block is then skipped and the method returns null.
		int i = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (i > 0) {
			Object tag = view.getTag();
			// A missing tag fails for every known layout before any case is chosen. It raises a
			// RuntimeException rather than the IllegalArgumentException used for a wrong tag.
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			Object tagObj;
			switch (i) {
				case 1:
					// The string literal is the receiver of equals, so a tag that is not a String
					// compares false and reaches the throw below instead of failing on a cast.
					if ("layout/activity_add_source_0".equals(tag)) {
						return new ActivityAddSourceBinding(bindingComponent, view);
					}
					// The received tag is copied only so it can go into the exception message.
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_add_source is invalid. Received: " + tagObj);
				case 2:
					if ("layout/activity_gp_iab_0".equals(tag)) {
						return new ActivityGpIabBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_gp_iab is invalid. Received: " + tagObj);
				case 3:
					if ("layout/activity_iab_0".equals(tag)) {
						return new ActivityIabBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_iab is invalid. Received: " + tagObj);
				case 4:
					if ("layout/activity_main_material_0".equals(tag)) {
						return new ActivityMainMaterialBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_main_material is invalid. Received: " + tagObj);
				case 5:
					if ("layout/activity_manage_source_0".equals(tag)) {
						return new ActivityManageSourceBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_manage_source is invalid. Received: " + tagObj);
				case 6:
					if ("layout/activity_root_replace_test_0".equals(tag)) {
						return new ActivityRootReplaceTestBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for activity_root_replace_test is invalid. Received: " + tagObj);
				case 7:
					if ("layout/cover_pro_0".equals(tag)) {
						return new CoverProBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for cover_pro is invalid. Received: " + tagObj);
				case 8:
					if ("layout/fragment_activate_account_0".equals(tag)) {
						return new FragmentActivateAccountBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_activate_account is invalid. Received: " + tagObj);
				case 9:
					if ("layout/fragment_activate_order_0".equals(tag)) {
						return new FragmentActivateOrderBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_activate_order is invalid. Received: " + tagObj);
				case 10:
					if ("layout/fragment_file_clean_0".equals(tag)) {
						return new FragmentFileCleanBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_file_clean is invalid. Received: " + tagObj);
				case 11:
					if ("layout/fragment_main_0".equals(tag)) {
						return new FragmentMainBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tagObj);
				case 12:
					if ("layout/fragment_manage_source_0".equals(tag)) {
						return new FragmentManageSourceBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_manage_source is invalid. Received: " + tagObj);
				case 13:
					if ("layout/fragment_sync_0".equals(tag)) {
						return new FragmentSyncBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for fragment_sync is invalid. Received: " + tagObj);
				case 14:
					if ("layout/layout_pro_feature_item_0".equals(tag)) {
						return new LayoutProFeatureItemBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for layout_pro_feature_item is invalid. Received: " + tagObj);
				case 15:
					if ("layout/setting_prevent_0".equals(tag)) {
						return new SettingPreventBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for setting_prevent is invalid. Received: " + tagObj);
				case 16:
					if ("layout/setting_root_replace_0".equals(tag)) {
						return new SettingRootReplaceBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for setting_root_replace is invalid. Received: " + tagObj);
				case 17:
					if ("layout/settings_entity_header_0".equals(tag)) {
						return new SettingsEntityHeaderBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for settings_entity_header is invalid. Received: " + tagObj);
				case 18:
					if ("layout/update_item_0".equals(tag)) {
						return new UpdateItemBinding(bindingComponent, view);
					}
					tagObj = tag;
					throw new IllegalArgumentException("The tag for update_item is invalid. Received: " + tagObj);
				// Only indexes 1 to 18 are stored and each has a case, so this branch is reached
				// only for an index with no case. It then falls through to return null.
				default:
					break;
			}
		}
		// A null result means this mapper does not handle the layout.
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		// This variant never builds a binding. It returns null for a null or empty array, for an
		// unknown layout, or when the first view has a tag. It throws only for a known layout
		// whose first view has no tag. For example, a known layout with a tagged views[0] returns
		// null.
		if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
			return null;
		}
		throw new RuntimeException("view must have a tag");
	}

	@Override
	public int getLayoutId(String tag) {
		// A null tag maps to 0, the same value as an unknown tag.
		if (tag == null) {
			return 0;
		}
		// An unregistered tag such as "layout/other_0" is not in the map, so get returns null and
		// the method reports 0.
		Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
		return tmpVal == null ? 0 : tmpVal.intValue();
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// The list is sized for its single entry, the base adapters mapper.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}
}
