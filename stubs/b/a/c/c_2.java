package b.a.c;

/**
 * Stand-in for the obfuscated Disposable.
 */
public interface c_2 {
    /** dispose */
    void R_();
}
