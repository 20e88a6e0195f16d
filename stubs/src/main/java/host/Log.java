// Part of the stand-in host: prints what the host shows in place of a window and audio, unless
// the system property host.quiet is set (as the tests set it).
package host;

public final class Log {
    private static final boolean QUIET = Boolean.getBoolean("host.quiet");

    private Log() {}

    public static void out(String line) {
        if (!QUIET) System.out.println(line);
    }
}
