/*
 * Both logging methods have empty bodies, so calls produce no output.
 */
package f.a.a.util;

@SuppressWarnings("EmptyMethod")
public class DebugLog {


    public static final void error(final String s) {
    }

    public static final void debug(final String s) {
    }
}
