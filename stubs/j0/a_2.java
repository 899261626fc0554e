package j0;

/** Stands for a profile installer's state: b becomes true when the install is done. */
public final class a_2 {
    public boolean b;
}
