// Stand-in for Google Mobile Ads' load error (loads here never fail).
package w3;

public class m_2 {
}
