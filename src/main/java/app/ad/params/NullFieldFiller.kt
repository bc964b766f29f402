/*
 * Walks the fields declared directly on AdContent using reflection and replaces each null one with
 * an empty or zero default chosen by its type. The object passed in is changed in place and also
 * returned. A failure on one field is logged and does not stop the loop. The names of the null
 * fields are collected and sent through EventTrack only when at least one was found and FLog
 * upload is enabled.
 */
package app.ad.params

import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.data.collection.EventTrack
import com.torrono.sdk.core.data.model.FlatAdModel
import com.torrono.sdk.core.data.model.old.AdContent
import com.torrono.sdk.core.data.model.old.Image
import com.torrono.sdk.core.data.model.old.CylaLixInfo
import com.torrono.sdk.core.data.model.old.Reward
import com.torrono.sdk.core.data.model.old.SplashInfo
import com.torrono.sdk.core.data.model.old.Video

import java.lang.reflect.Field

object NullFieldFiller {
    // Replaces null fields of the ad content with default values and reports the missing ones
    fun fillNullFields(adContent: AdContent): AdContent {
        val nullFieldErr = StringBuffer("")
        val fileds = getFieldsOf(AdContent::class.java)
        // declaredFields leaves out superclass fields, so null fields inherited from a parent of
        // AdContent are neither filled nor reported.
        fileds?.forEach { field ->
            try {
                // Lets get and set reach private fields. An access error would be caught below,
                // leaving the field null.
                field.isAccessible = true
                val value = field.get(adContent)
                if (value == null) {
                    nullFieldErr.append(" " + field.name + " ")
                    FLog.field("${field.name} is null")
                    val type = field.type
                    // Boxed classes are compared because only a reference-typed field can hold
                    // null. A primitive field never reaches this branch.
                    if (type == String::class.java) {
                        field.set(adContent, "")
                    } else if (type == Int::class.javaObjectType) {
                        field.set(adContent, 0)
                    } else if (type == Float::class.javaObjectType) {
                        field.set(adContent, 0F)
                    } else if (type == Long::class.javaObjectType) {
                        field.set(adContent, 0L)
                    } else if (type == Boolean::class.javaObjectType) {
                        field.set(adContent, false)
                    } else if (type == Image::class.java) {
                        field.set(adContent, Image())
                    } else if (type == Video::class.java) {
                        field.set(adContent, Video())
                    } else if (type == Reward::class.java) {
                        field.set(adContent, Reward())
                    } else if (type == SplashInfo::class.java) {
                        field.set(adContent, SplashInfo())
                    } else if (type == CylaLixInfo::class.java) {
                        field.set(adContent, CylaLixInfo())
                    } else if (type == FlatAdModel.AdVideo::class.java) {
                        field.set(adContent, FlatAdModel.AdVideo())
                    } else if (type == List::class.java) {
                        field.set(adContent, emptyList<Any>())
                    } else if (type == emptyList<Any>().javaClass) {
                        field.set(adContent, emptyList<Any>())
                    } else if (type == emptyList<Any>().javaClass) {
                        field.set(adContent, emptyList<Any>())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.error(e)
            }
        }
        // Nothing is tracked when no field was null or upload is disabled, though each null field
        // was already logged by name above.
        if (nullFieldErr.isNotEmpty() && FLog.isUploadEnable()) {
            FLog.field("统计到的值为 ${nullFieldErr.toString()}")
            // Example: with null fields title and icon, the tracked text is the unit and creative
            // ids followed by " title  icon ", because each name is padded with a space on both
            // sides.
            nullFieldErr.insert(0, "collect: unitId = ${adContent.unitid} , creativeId = ${adContent.creativeId}")
            EventTrack.trackError(nullFieldErr.toString())
        }
        return adContent
    }

    /**
     * Returns only the fields declared on the given class itself, including private ones. The
     * result is never null for a valid class.
     */
    fun getFieldsOf(mClass: Class<*>): Array<Field>? {
        return mClass.declaredFields
    }

}
