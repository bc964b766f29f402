/*
 * Wraps a QuestionInfo read from the question_info key, together with a local flag that has no
 * SerializedName, so Gson maps that flag under the name isLocal.
 */
package com.selbelix.live.play.question.pojo;

import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuestionMsg extends MessageBase {

    @SerializedName("question_info")
    private final QuestionInfo info;
    private final boolean isLocal;

    public QuestionMsg(QuestionInfo info, boolean isLocal) {
        super();
        this.info = info;
        this.isLocal = isLocal;
    }

    // Bit 2 of defaultsMask selects the default value (false) for isLocal
    public QuestionMsg(QuestionInfo questionInfo, boolean isLocal, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: a mask of 3 gives 3 & 2 = 2, so isLocal becomes false whatever was passed; a
        // mask of 1 gives 0 and keeps the argument.
        this(questionInfo, (defaultsMask & 2) != 0 ? false : isLocal);
    }

    public final QuestionInfo getInfo() {
        return this.info;
    }

    public final boolean isLocal() {
        return this.isLocal;
    }
}
