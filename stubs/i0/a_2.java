package i0;

/** Stands for a profile-install result callback: b(resultCode, extra) reports one result. */
public interface a_2 {
    void b(int resultCode, Object extra);
}
