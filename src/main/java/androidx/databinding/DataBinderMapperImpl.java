package androidx.databinding;

/**
 * The app's mapper as DataBindingUtil finds it: it merges the mappers of the app's modules, here
 * only com.belritra.enterprisebrowser's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.belritra.enterprisebrowser.DataBinderMapperImpl());
  }
}
