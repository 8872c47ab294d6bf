package tw.com.pelvotix.trex150;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
