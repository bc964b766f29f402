package com.torrono.sdk.core.data.common.abtest

import com.torrono.sdk.core.base.koin.RunTimeVariate
import com.torrono.sdk.core.data.model.ConfigModel
import com.torrono.sdk.core.data.model.ConfigModel.ABTest.ABTestConfig.Option

/** The A/B tests of the remote config: each test gives this device the option that holds its slot. */
class FlatBucketsTest(private val slot: () -> Int = { RunTimeVariate.INSTANCE.abSlot }) {
    @Volatile
    private var tests: List<ConfigModel.ABTest.ABTestConfig> = emptyList()

    fun parseABTestConf(abTest: ConfigModel.ABTest) {
        tests = abTest.list.orEmpty()
    }

    /** The option of test [testId] for this device; its value is null with no test or no matching option. */
    fun getABTestResult(testId: String): Lazy<Option?> {
        val test = tests.firstOrNull { it.id == testId } ?: return lazyOf(null)
        val mySlot = slot()
        return lazyOf(test.options?.firstOrNull { it.slots?.contains(mySlot) == true })
    }
}
