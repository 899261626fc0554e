package i;

/** Stands for a profile-install diagnostics callback: a() reports that the profile is compressed. */
public interface f_2 {
    void a();
}
