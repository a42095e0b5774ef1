package jp.valriria.liarprincess;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
