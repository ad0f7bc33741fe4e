package com.main.fitbuddy;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
