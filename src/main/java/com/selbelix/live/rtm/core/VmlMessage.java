/*
 * Wraps a packet string as a message content type registered with the io.rong IM library under the
 * tag LIVE:msg. encode writes the packet, plus the inherited extra, user, mention and destruct
 * settings, as UTF-8 JSON. The byte-array constructor reads the same keys back. writeToParcel and
 * the Parcel constructor copy the same six values in one fixed order so the object can cross
 * Android Parcel boundaries.
 */
package com.selbelix.live.rtm.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.im.core.common.util.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "LIVE:msg", flag = 1)
public class VmlMessage extends MessageContent {

    /**
     * Android calls this to rebuild instances; it hands off to the Parcel constructor, so that
     * constructor must read exactly what writeToParcel wrote.
     */
    public static final Parcelable.Creator<VmlMessage> CREATOR = new Parcelable.Creator<VmlMessage>() {
        @Override
        public VmlMessage createFromParcel(Parcel parcel) {
            return new VmlMessage(parcel);
        }

        @Override
        public VmlMessage[] newArray(int i) {
            return new VmlMessage[i];
        }
    };

    private String packet;

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty or null values are left out, so decoding finds no key and leaves the matching
            // field untouched.
            if (!TextUtils.isEmpty(this.packet)) {
                jsonObject.put("packet", this.packet);
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObject.put("extra", getExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            // The destruct flag and time are always written, even at their default values.
            jsonObject.put("isBurnAfterRead", isDestruct());
            jsonObject.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            Logger.warn("TextMessage", "JSONException " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("TextMessage", "UnsupportedEncodingException ", e);
            // Callers get null instead of bytes when UTF-8 encoding throws.
            return null;
        }
    }

    public String getPacket() {
        return this.packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, getExtra());
        ParcelUtils.writeToParcel(parcel, getPacket());
        ParcelUtils.writeToParcel(parcel, getUserInfo());
        ParcelUtils.writeToParcel(parcel, getMentionedInfo());
        ParcelUtils.writeToParcel(parcel, Integer.valueOf(isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(parcel, Long.valueOf(getDestructTime()));
    }

    public VmlMessage(String text) {
        this.packet = text;
    }

    public VmlMessage(byte[] bytes) {
        String jsonStr;
        if (bytes == null) {
            Logger.warn("TextMessage", "data is null ");
            // Null input leaves every field at its default, with the packet null.
            return;
        }
        try {
            // 40960 is 40 × 1024; larger input is logged as an error but still decoded.
            if (bytes.length >= 40960) {
                Logger.error("TextMessage", "TextMessage length is larger than 40KB, length :" + bytes.length);
            }
            jsonStr = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error("TextMessage", "UnsupportedEncodingException ", e);
            jsonStr = null;
        }
        if (jsonStr == null) {
            Logger.error("TextMessage", "jsonStr is null ");
            return;
        }
        try {
            // Each key is optional, and a missing key leaves its field unset. A JSONException,
            // such as a user value that is not an object, stops decoding at that point but keeps
            // the fields already set.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("packet")) {
                this.packet = jsonObject.optString("packet");
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("isBurnAfterRead")) {
                setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }
            if (jsonObject.has("burnDuration")) {
                setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            Logger.warn("TextMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public VmlMessage(Parcel parcel) {
        setExtra(ParcelUtils.readFromParcel(parcel));
        setPacket(ParcelUtils.readFromParcel(parcel));
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(parcel, MentionedInfo.class));
        // Turns the int written as 1 or 0 back into a boolean; any value other than 1 gives false.
        setDestruct(ParcelUtils.readIntFromParcel(parcel).intValue() == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(parcel));
    }
}
