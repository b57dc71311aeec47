/*
 * Stand-in for androidx.databinding.MergedDataBinderMapper from the data-binding runtime, which
 * no registry serves. The app's generated androidx.databinding.DataBinderMapperImpl extends it.
 */
package androidx.databinding;

import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/** Asks each added mapper in turn; the first binding found wins. */
public class MergedDataBinderMapper extends DataBinderMapper {
    private final CopyOnWriteArrayList<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        mMappers.addIfAbsent(mapper);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
