// Stand-in for Google Mobile Ads' ad request and its builder.
package w3;

public class f_2 {

    public static class a_2 {
        // build
        public f_2 c() {
            return new f_2();
        }
    }
}
