/*
 * Stand-in for androidx.databinding.DataBindingUtil from the data-binding runtime, which no
 * registry serves. Only the members the app's binding classes call.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Inflates data-binding layouts and finds their binding classes. */
public class DataBindingUtil {
    /**
     * The app's mapper, androidx.databinding.DataBinderMapperImpl. The real library links the
     * class the compiler generates in each app; the stand-in looks it up by name, so it builds
     * before the app's one does.
     */
    private static DataBinderMapper sMapper;

    private DataBindingUtil() {
    }

    /** The component used when none is given: none, as the app sets no default. */
    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**
     * Inflates layoutId and binds it. With a parent and attachToParent true the binding is made on
     * the view just added to the parent.
     */
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
            int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bind(bindingComponent, parent.getChildAt(parent.getChildCount() - 1), layoutId);
        } else {
            return bind(bindingComponent, view, layoutId);
        }
    }

    /** Returns null when layoutId is not a data-binding layout of the app. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        return (T) mapper().getDataBinder(bindingComponent, root, layoutId);
    }

    private static synchronized DataBinderMapper mapper() {
        if (sMapper == null) {
            try {
                sMapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The app's DataBinderMapperImpl is missing", e);
            }
        }
        return sMapper;
    }
}
