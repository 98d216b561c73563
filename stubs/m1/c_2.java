/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

/** Listener of an ad request: m() when an ad loaded, g(error) when none did. */
public class c_2 {
    public void m() {
    }

    public void g(m_2 error) {
    }
}
