package b.a;

/**
 * Stand-in for the obfuscated Observer that y.d takes.
 */
public interface ab<T> {
    /** onSubscribe */
    void a(b.a.c.c_2 d);

    /** onNext */
    void a_(T value);

    /** onError */
    void a(Throwable e);

    /** onComplete */
    void o_();
}
