package app.module;

import app.tracking.sdk.job.internal.Factory;

/** A module of the app's tracker, run by its JobController. */
public interface Module extends Factory {
}
