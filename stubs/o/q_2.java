package o;

/** Stands for Gson's com.google.gson.internal.ObjectConstructor: c() is its construct(). */
public interface q_2 {
    Object c();
}
