package com.torrono.sdk.core.data.common.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrono.sdk.core.data.model.ConfigModel.ABTest;
import com.torrono.sdk.core.data.model.ConfigModel.ABTest.ABTestConfig;
import com.torrono.sdk.core.data.model.ConfigModel.ABTest.ABTestConfig.Option;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The A/B option a device gets: the one holding its slot; none without the test or a match. */
public class FlatBucketsTestTest {

    private static FlatBucketsTest withSlot(int slot) {
        FlatBucketsTest buckets = new FlatBucketsTest(() -> slot);
        buckets.parseABTestConf(new ABTest(Collections.singletonList(new ABTestConfig("t1", Arrays.asList(
                new Option("a", Arrays.asList(0, 1, 2)), new Option("b", Arrays.asList(3, 4)))))));
        return buckets;
    }

    @Test
    public void slotPicksItsOption() {
        assertEquals("a", withSlot(1).getABTestResult("t1").getValue().getId());
        assertEquals("b", withSlot(4).getABTestResult("t1").getValue().getId());
    }

    @Test
    public void noOptionWithoutTestOrSlot() {
        assertNull(withSlot(7).getABTestResult("t1").getValue());
        assertNull(withSlot(1).getABTestResult("other").getValue());
        assertNull(new FlatBucketsTest(() -> 1).getABTestResult("t1").getValue());
    }
}
