package live.network

import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

object ConverterFactoryProvider {
    /** JSON bodies through Gson; nulls are kept. */
    fun createDefault(): Converter.Factory =
        GsonConverterFactory.create(GsonBuilder().serializeNulls().create())
}
