// Stand-in for Google Mobile Ads' full-screen content callback.
package w3;

public class l_2 {
    // dismissed
    public void b() {
    }

    // failed to show
    public void c(a_2 error) {
    }
}
