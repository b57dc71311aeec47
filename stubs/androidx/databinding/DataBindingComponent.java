/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler
 * generates per app. This app's adapters are all static, so it has no members.
 */
package androidx.databinding;

/** Supplies instance binding adapters to a binding; none are used here. */
public interface DataBindingComponent {
}
