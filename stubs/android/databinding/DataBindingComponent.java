package android.databinding;

/**
 * Stand-in for the data-binding library's DataBindingComponent (the library is not served): the
 * component that generated bindings hand on. This app's bindings take no binding adapters from it.
 */
public interface DataBindingComponent {
}
