/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

/** A failed ad request. */
public class m_2 {
    public static final int NO_FILL = 3;

    private final int code;

    public m_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
