package android.support.transition;

/** Stand-in for the support library's transition listener: told when a transition ends. */
public interface v {
    void a(u transition);
}
