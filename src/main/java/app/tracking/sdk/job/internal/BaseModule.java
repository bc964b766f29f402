package app.tracking.sdk.job.internal;

import java.util.List;

import core.log.Logger;

/** A module: complete as soon as every module it lists is complete. */
public class BaseModule implements Factory {
    public final String name;
    public final List<String> dependencies;
    public final Logger logger;

    public BaseModule(String name, List<String> dependencies, Logger logger) {
        this.name = name;
        this.dependencies = dependencies;
        this.logger = logger;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getDependencies() {
        return dependencies;
    }
}
