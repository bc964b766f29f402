/*
 * Describes a gift sent in a live room: the sending User and a nested Gift with id, price, count
 * and a display type. The Companion factory builds one from a UserInfo and a GiftInfo, copying
 * only the fields the message needs. Gift instances order by price, highest first, so a sorted
 * collection puts the most expensive gift at the head.
 */
package com.selbelix.live.rtm.pojo;

import com.selbelix.live.gift.bean.GiftInfo;
import com.selbelix.live.network.dto.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import rtm.model.MessageBase;

public final class GiftMessage extends MessageBase {
    @SerializedName(value = "sender")
    private final User sender;
    @SerializedName(value = "gift")
    private final Gift gift;


    public GiftMessage(User sender ,Gift gift) {
        this.sender = sender;
        this.gift = gift;

    }

    public final Gift getGift() {
        return gift;
    }

    public final User getSender() {
        return sender;
    }

    public static final class Companion {
        /**
         * Reads nickname, avatar URL and uid from the nested user info and passes them in the User
         * constructor's order: name, avatar, id. The count comes from the argument, not from
         * GiftInfo. For example, gift id 7 at price 100 and count 3 gives Gift(7, 100, type, 3). A
         * null user or gift argument throws NullPointerException.
         */
        public final GiftMessage create(UserInfo user , GiftInfo gift , int count) {
            return new GiftMessage(new User(user.getUserInfo().getNickname(), user.getUserInfo().getAvatarUrl(), user.getUserInfo().getUid()), new GiftMessage.Gift(gift.getId(), gift.getPrice(), gift.getType(), count));
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Gift implements Serializable , Comparable<GiftMessage.Gift> {
        @SerializedName(value = "id")
        private final long id;
        @SerializedName(value = "count")
        private final int count;

        @SerializedName(value = "price")
        private final int price;

        /**
         * Serialized under the JSON key animation. It is the only mutable Gift field, changeable
         * through setType. GIFT_TYPE_PNG (1) and GIFT_TYPE_SVG (0) are the values declared for it.
         */
        @SerializedName(value = "animation")
        private int type;


        public Gift(long id, int price, int type, int count) {
            this.id = id;
            this.price = price;
            this.type = type;
            this.count = count;
        }

        public final int getCount() {
            return this.count;
        }

        public final long getId() {
            return this.id;
        }

        public final int getPrice() {
            return this.price;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }


        /**
         * Compares by price in reverse. With this.price 10 and other.price 50 the result is 1, so
         * this sorts after other. Equal prices give 0, and id, count and type are ignored. A null
         * other throws NullPointerException.
         */
        public int compareTo(Gift other) {
            int result;
            if(other.price > this.price) {
                result = 1;
            } else {
                result = other.price < this.price?-1:0;
            }

            return result;
        }

        public static final class Companion {

        }

        public static final int PRIORITY_MAX = 999;
        public static final int GIFT_TYPE_PNG = 1;
        public static final int GIFT_TYPE_SVG = 0;
        public static final Companion Companion = new Companion();
    }

}
