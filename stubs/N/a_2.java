package N;

/** Stands for OkHttp's okhttp3.internal.concurrent.Task: a named job (b), the name of its queue (c) and its work (d). */
public final class a_2 {
    public final String b;
    public final String c;
    /**
     * A plain Runnable, unlike OkHttp's Task, whose runOnce returns the delay before its next run.
     */
    public final Runnable d;

    public a_2(String name, String queue, Runnable work) {
        this.b = name;
        this.c = queue;
        this.d = work;
    }
}
