package org.milabex.ramuzelehadis;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
