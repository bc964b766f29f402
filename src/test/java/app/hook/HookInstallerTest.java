package app.hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HookInstallerTest {

    static final class RemoteServiceException extends RuntimeException {
        RemoteServiceException(String m) { super(m); }
    }

    @Test
    public void onlyTheMissedStartForegroundErrorIsIgnored() {
        HookInstaller.ForegroundServiceFilter filter = new HookInstaller.ForegroundServiceFilter();
        assertTrue(filter.shouldIgnore(new RemoteServiceException(
                "Context.startForegroundService() did not then call Service.startForeground(): x")));
        assertFalse(filter.shouldIgnore(new RemoteServiceException("bad notification")));
        assertFalse(filter.shouldIgnore(new RemoteServiceException(null)));
        assertFalse(filter.shouldIgnore(new IllegalStateException(
                "Context.startForegroundService() did not then call Service.startForeground()")));
    }
}
