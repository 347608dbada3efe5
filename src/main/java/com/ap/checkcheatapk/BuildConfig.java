package com.ap.checkcheatapk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
