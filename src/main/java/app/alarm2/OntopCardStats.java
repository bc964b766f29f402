/*
 * Reports impression and close analytics events for cards through INSTANCE, naming each event by
 * prefixing the card type to a fixed suffix.
 */
package app.alarm2;

import app.core.impl.EventFactory;

import kotlin.jvm.internal.Intrinsics;

public final class OntopCardStats {

    public static final OntopCardStats INSTANCE = new OntopCardStats();

    public final void reportImpression(String id, String cardType, String itemId) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        // For cardType "azan" the event is "azan_ontop_imp". The id goes under content, the item
        // id under background, and style is fixed to "page".
        EventFactory.create(Intrinsics.stringPlus(cardType, "_ontop_imp")).put("style", "page").put("content", id).put("background", itemId).report();
    }

    public final void reportClose(String id, String closeType, String cardType, String itemId) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(closeType, "closeType");
        Intrinsics.checkNotNullParameter(cardType, "cardType");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        // Sends the same fields as the impression, plus the close type under type.
        EventFactory.create(Intrinsics.stringPlus(cardType, "_ontop_close")).put("style", "page").put("content", id).put("type", closeType).put("background", itemId).report();
    }

}
