package Z;

/** Stands for an interface that ResponseParser names among its own; no first-commit line calls a member of it, so it declares none. */
public interface d_2 {
}
