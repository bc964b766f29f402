package app.config3;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The SDK's hosts: a URL given wins, else the host setting, else the fixed default. */
public class SdkConfigTest {

    @After
    public void clearSettings() {
        System.clearProperty("app.sdk.host");
        System.clearProperty("app.sdk.log.host");
    }

    @Test
    public void emptyUrlsTakeTheHostSettings() {
        System.setProperty("app.sdk.host", "http://127.0.0.1:1");
        System.setProperty("app.sdk.log.host", "http://127.0.0.1:2");
        SdkConfig.instance.initialize("app", "token", "", "");
        assertEquals("http://127.0.0.1:1", SdkConfig.instance.getBaseUrl());
        assertEquals("http://127.0.0.1:2", SdkConfig.instance.getLogUrl());
    }

    @Test
    public void givenUrlsAndDefaults() {
        SdkConfig.instance.initialize("app", "token", "http://base", "");
        assertEquals("http://base", SdkConfig.instance.getBaseUrl());
        assertEquals("https://l.sdk.example", SdkConfig.instance.getLogUrl());
    }
}
