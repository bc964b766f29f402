package app.tracking.sdk.job.internal;

import app.tracking.core.log.internal.ClassLogger;

public abstract class BaseAction implements ActionFactory {
    public final String name;
    public final ClassLogger logger;

    protected BaseAction(String name, ClassLogger logger) {
        this.name = name;
        this.logger = logger;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onAttributionResult(ModuleContext context, boolean hasResult) {
    }
}
