package app.alarm2

/** The azan card's remote settings that AlarmConfigHelper reads and AlarmCardPlugin passes as extras. */
data class AzanRemoteData(
    val floatAzan: Boolean,
    val noTouchDuration: Int,
    val invokeAppType: Boolean,
    val outTimeInvoke: Boolean,
    val finishEnter: Boolean
)
