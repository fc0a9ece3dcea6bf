package com.mivalio.user;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
