package valdavio.emammusa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
