/*
 * Creates and installs one ActivityThreadHook, kept in the static hook field, whose filter
 * swallows only one foreground-service exception. Later install() calls return early once hook is
 * set.
 */
package app.hook;

/**
 * 钩子管理器,避免钩子被重复 Hook
 */
public final class HookInstaller {

    public static ActivityThreadHook hook;
    public static final HookInstaller INSTANCE = new HookInstaller();

    /**
     * 安装钩子
     */
    public void install() {
        // hook is assigned before hook.install() and its result is ignored, so a failed install is
        // not retried.
        if (null != hook) {
            return;
        }

        // 安装 Hook
        hook = new ActivityThreadHook(new ForegroundServiceFilter());
        hook.install();
    }

    /**
     * 忽略 startForegroundService() 之后未调用 startForeground() 引发的 RemoteServiceException
     */
    public static final class ForegroundServiceFilter implements ErrorFilter {

        @Override
        public boolean shouldIgnore(final Throwable e) {
            // The match is by simple class name, so a class with this name in any package counts.
            final boolean isRemoteError = "RemoteServiceException".equals(e.getClass().getSimpleName());
            final boolean messageCheck = !isRemoteError ||
                    null != e.getMessage() && e.getMessage().contains("Context.startForegroundService() did not then call Service.startForeground()");

            // Example: a RemoteServiceException with a null message gives false, because
            // messageCheck then needs the text.
            return isRemoteError && messageCheck;
        }
    }
}
