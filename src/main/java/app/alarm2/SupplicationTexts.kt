package app.alarm2

/** Athkar lines the athkar card shares: five of the morning (protection) and five of the evening. */
object SupplicationTexts {
    fun getProtectionTexts(): List<String> = listOf(
        "In the name of Allah, with whose name nothing on earth or in heaven can cause harm.",
        "I seek refuge in the perfect words of Allah from the evil of what He has created.",
        "O Allah, by You we enter the morning and by You we enter the evening.",
        "Allah is sufficient for me; there is no god but He. In Him I put my trust.",
        "O Allah, grant me health in my body, my hearing and my sight."
    )

    fun getEveningTexts(): List<String> = listOf(
        "We have entered the evening and the whole kingdom belongs to Allah.",
        "O Allah, by You we enter the evening and by You we enter the morning.",
        "I seek refuge in the perfect words of Allah from the evil of what He has created.",
        "In the name of Allah, with whose name nothing on earth or in heaven can cause harm.",
        "O Allah, I ask You for well-being in this world and the next."
    )
}
