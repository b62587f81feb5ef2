package android.support.transition;

/** Stand-in for the support library's default transition. */
public class e extends u {
}
