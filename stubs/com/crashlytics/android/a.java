package com.crashlytics.android;

/** Stand-in for the crash-reporting kit: nothing is reported anywhere. */
public class a {
}
