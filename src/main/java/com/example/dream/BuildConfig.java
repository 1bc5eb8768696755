package com.example.dream;

public final class BuildConfig {
	  public final static boolean DEBUG = true;
	}
