package app.module;

import java.util.List;

import core.log.Logger;

public class BaseModule extends app.tracking.sdk.job.internal.BaseModule implements Module {
    public BaseModule(String name, List<String> dependencies, Logger logger) {
        super(name, dependencies, logger);
    }
}
