package com.app.feature.install.api;

/** Marks a class as holding install info. */
public interface InstallInfoContract {
}
