/*
 * Registers the app's layout mapper with the merged mapper, so data binding can resolve the app's
 * generated bindings.
 */
package androidx.databinding;

/**
 * The glue that the data-binding build step writes: the app's layouts are bound by
 * app.android.dir.LayoutBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.android.dir.LayoutBinderMapper());
    }
}
