/*
 * Turns a VAST ad response that has already been converted to org.json objects into a tree of
 * small value types, then answers questions about it through flat getters. VastParser.parse reads
 * VAST, then Ad, then InLine and Wrapper, and hands each nested JSON fragment to the static parser
 * of the matching nested type; every parser returns null for a null fragment, so a missing element
 * becomes a null field rather than a failure. Many elements may arrive either as one value or as
 * an array, so the parsers branch on whether the value is a JSONArray. The getters on VastJsonData
 * walk the creatives (InLine first, Wrapper as fallback) and return the first usable value, or an
 * empty string, 0 or an empty list when none is found. The parser classes hold no fields, so their
 * shared static instances are reused for every call.
 */
package app.vast.parse;

import app.vast.parse.VastJsonData.Creatives.Creative;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VastJsonData {
    /**
     * Text of the VAST "version" attribute; VastParser fills a missing value with the text "null"
     * via String.valueOf, while the default constructors set it to an empty string.
     */
    public final String version;
    public final String id;
    /**
     * Either or both of inLine and wrapper may be null; extensions, description, title, skip
     * offset and the getFirst* values are read from inLine only, with no Wrapper fallback.
     */
    public final InLine inLine;
    public final Wrapper wrapper;

    /**
     * Shared entry point for parsing; VastParser keeps no state, and LinearParser reuses this same
     * instance for its forEachJsonObject helper when collecting icons.
     */
    public static final VastParser parser = new VastParser(null);

    /**
     * Throws if version or id is null; inLine and wrapper are stored as given and may be null.
     */
    public VastJsonData(String version, String id, InLine inLine, Wrapper wrapper) {
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(id, "id");

        this.version = version;
        this.id = id;
        this.inLine = inLine;
        this.wrapper = wrapper;
    }

    // creatives of the InLine ad, else those of the Wrapper
    public final List<Creative> getCreatives() {
        Creatives creatives;
        List<Creative> data;
        // The chain stops at the first null, so an InLine without Creatives falls through to the
        // Wrapper, but an InLine whose creative list is empty does not, because the list is
        // non-null then; CreativesParser returns such an empty list whenever a "Creatives" object
        // exists without creative objects.
        if (this.inLine == null || (creatives = this.inLine.getCreatives()) == null || (data = creatives.getData()) == null) {
            data = null;
            Wrapper wrapper2 = this.wrapper;
            if (wrapper2 != null) {
                Creatives creatives2 = wrapper2.getCreatives();
                if (creatives2 != null) {
                    data = creatives2.getData();
                }
            }
        }
        // Never returns null, which lets every getter below iterate without its own null checks.
        if (data == null) {
            return CollectionsKt.<Creative>emptyList();
        }
        return data;
    }

    // true when neither an InLine nor a Wrapper was parsed
    public final boolean isEmpty() {
        return this.inLine == null && this.wrapper == null;
    }

    /**
     * True whenever the InLine JSON held an "Extensions" object, even one with no Extension
     * entries, because ExtensionsParser returns a non-null holder for any non-null input; a
     * Wrapper-only response always gives false.
     */
    public final boolean hasExtensions() {
        InLine inLine2 = this.inLine;
        return (inLine2 != null ? inLine2.getExtensions() : null) != null;
    }

    /**
     * Same value as getFallbackLink, offered under a second name.
     */
    public final String getFallbackUrl() {
        return getFallbackLink();
    }

    /**
     * Returns the ClickTracking list of the first creative whose Linear has VideoClicks;
     * VideoClicksParser always builds a non-null list, so an empty list there ends the search and
     * later creatives are not consulted.
     */
    public final List<String> getClickTrackings() {
        List clickTracking;
        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return CollectionsKt.<String>emptyList();
            }
            // Companion-only creatives have no Linear and are skipped.
            Linear linear = (Linear) ((Creative) it.next()).getLinear();
            if (linear != null) {
                VideoClicks videoClicks = linear.getVideoClicks();

                if (videoClicks != null) {
                    clickTracking = videoClicks.getClickTracking();
                } else {
                    clickTracking = null;
                }
                if (clickTracking != null) {
                    return clickTracking;
                }
            }
        } while (true);
    }

    /**
     * VideoClicks rejects a null ClickThrough in its constructor, so the first creative that has
     * VideoClicks decides the result, even when its ClickThrough text is empty.
     */
    public final String getClickThrough() {
        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return "";
            }

            Linear linear = (Linear)((Creative) it.next()).getLinear();
            if (linear != null) {
                VideoClicks videoClicks = linear.getVideoClicks();
                if (videoClicks != null) {
                    String clickThrough = videoClicks.getClickThrough();
                    if (clickThrough != null) {
                        return clickThrough;
                    }
                }
            }
        } while (true);
    }

    // click-through url, empty when it equals the fallback link
    public final String getDistinctClickThrough() {
        // Both sides are recomputed by scanning the creatives and extensions; for example
        // click-through "a" with fallback "a" returns the empty string, while "a" with fallback
        // "b" returns "a".
        if (!Intrinsics.areEqual(getClickThrough(), getFallbackLink())) {
            return getClickThrough();
        }
        return "";
    }

    /**
     * Reads only the InLine description; a Wrapper-only response yields an empty string, and from
     * the parser the description is never null once an InLine exists.
     */
    public final String getDescription() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            String description = inLine2.getDescription();
            if (description != null) {
                return description;
            }
        }
        return "";
    }

    /**
     * LinearParser stores Duration via optString, which never gives null, so the first creative
     * that has a Linear supplies the result even if its duration text is empty.
     */
    public final String getDuration() {
        String duration;

        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return "";
            }
            Linear linear = (Linear) ((Creative) it.next()).getLinear();
            if (linear != null) {
                duration = linear.getDuration();
                if (duration != null) {
                    return duration;
                }
            }
        } while (true);
    }

    /**
     * Scans only InLine extensions, in order; ExtensionParser never stores a null link, so the
     * first Extension decides the result, and its possibly empty link is returned without looking
     * at later ones.
     */
    public final String getFallbackLink() {
        Extensions extensions;
        InLine inLine3 = this.inLine;
        if (inLine3 != null && (extensions = inLine3.getExtensions()) != null && (extensions.getData()) != null) {
            for (Extension extension : extensions.getData()) {
                String fallbackLink = extension.getFallbackLink();
                if (fallbackLink != null) {
                    return fallbackLink;
                }
            }
        }
        return "";
    }

    /**
     * CompanionAdsParser reads HTMLResource with optString, so any creative with a CompanionAds
     * object ends the search with its value, possibly empty; creatives without companions are
     * skipped.
     */
    public final String getCompanionHtmlResource() {
        for (Creative creative : getCreatives()) {
            CompanionAds companionAds = creative.getCompanionAds();
            String htmlResource;
            if (companionAds != null) {
                htmlResource = companionAds.getHtmlResource();
            } else {
                htmlResource = null;
            }
            if (htmlResource != null) {
                return htmlResource;
            }
        }
        return "";
    }

    // static resource content of the first icon
    public final String getIconContent() {
        // Only the first icon of each Linear is examined; when that icon has no StaticResource the
        // next creative is tried, not the Linear's second icon.
        Iterator it = getCreatives().iterator();
        while (it.hasNext()) {
            Linear linear = (Linear) ((Creative) it.next()).getLinear();
            if (linear != null) {
                List<Icon> icons = linear.getIcons();
                if (icons != null && !icons.isEmpty()) {
                    Icon icon = icons.get(0);
                    if (icon != null) {
                        StaticResource staticResource = icon.getStaticResource();
                        if (staticResource != null) {
                            String content = staticResource.getContent();
                            if (content != null) {
                                return content;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * CompanionAds.getHeight returns a primitive int that is boxed here, so height is never null
     * and the loop ends at the first creative with a CompanionAds, returning its height even when
     * it is 0 because "height" was missing.
     */
    public final int getCompanionHeight() {
        Integer height;
        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return 0;
            }
            CompanionAds companionAds = ((Creative) it.next()).getCompanionAds();
            if (companionAds != null) {
                height = companionAds.getHeight();
            } else {
                height = null;
            }
        } while (height == null);
        return height.intValue();
    }

    // first companion static resource whose creative type is an image
    public final String getImageUrl() {
        String str;
        String str2;

        // Content and creative type are read separately from the same StaticResource; both must be
        // present for a creative to qualify.
        for (Creative creative : getCreatives()) {
            CompanionAds companionAds = creative.getCompanionAds();
            if (companionAds != null) {
                StaticResource staticResource = companionAds.getStaticResource();
                if (staticResource != null) {
                    str = staticResource.getContent();
                } else {
                    str = null;
                }
            } else {
                str = null;
            }
            CompanionAds companionAds2 = creative.getCompanionAds();
            if (companionAds2 != null) {
                StaticResource staticResource2 = companionAds2.getStaticResource();
                if (staticResource2 != null) {
                    str2 = staticResource2.getCreativeType();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
            // The prefix test is case-sensitive: a creativeType of "image/png" matches,
            // "Image/png" does not, and a matching type with null content still moves on to the
            // next creative.
            if (str2 != null && str != null && StringsKt.startsWith(str2, "image", false)) {
                return str;
            }
        }
        return "";
    }

    /**
     * Same rule as getCompanionHeight: width is a boxed primitive, so the first creative with any
     * CompanionAds decides, and a missing "width" key returns 0.
     */
    public final int getCompanionWidth() {
        Integer width;

        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return 0;
            }
            CompanionAds companionAds = ((Creative) it.next()).getCompanionAds();

            if (companionAds != null) {
                width = companionAds.getWidth();
            } else {
                width = null;
            }
        } while (width == null);
        return width.intValue();
    }

    // impressions of the InLine ad when present and not empty, else those of the Wrapper
    public final List<String> getImpressions() {
        List<String> impressions;

        InLine inLine2 = this.inLine;
        // An InLine whose "Impression" was a single value, or was missing, always holds one entry,
        // so the Wrapper list is reached only when there is no InLine or its Impression array
        // produced no strings.
        if ((inLine2 != null ? inLine2.getImpressions() : null) != null && !this.inLine.getImpressions().isEmpty()) {
            impressions = this.inLine.getImpressions();
        } else {
            Wrapper wrapper2 = this.wrapper;
            // The Wrapper constructor rejects null impressions, so the emptyList branch is taken
            // only when wrapper itself is null.
            impressions = (wrapper2 != null ? wrapper2.getImpressions() : null) != null ? this.wrapper.getImpressions() : CollectionsKt.<String>emptyList();
        }
        return impressions;
    }

    // first non-empty "content" of a verification JavaScriptResource
    public final String getVerificationScript() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Extensions extensions = inLine2.getExtensions();
            if (!(extensions == null || (extensions.getData()) == null)) {
                // Extensions are visited in JSON order; an Extension without AdVerifications
                // yields null and the loop continues.
                Iterator it = extensions.getData().iterator();
                while (it.hasNext()) {
                    AdVerifications adVerifications = ((Extension) it.next()).getAdVerifications();
                    String script;
                    if (adVerifications != null && adVerifications.getJavaScriptResource() != null) {
                        // optString on the raw JavaScriptResource object gives empty text when
                        // "content" is missing, and the isEmpty test below then moves on to the
                        // next Extension.
                        script = adVerifications.getJavaScriptResource().optString("content");
                    } else {
                        script = null;
                    }
                    if (script != null && !script.isEmpty()) {
                        return script;
                    }
                }
            }
        }
        return "";
    }

    /**
     * MediaFile heights come from optInt and are boxed, so from the parser they are never null:
     * the first media file found across creatives decides the result, and a missing height there
     * returns 0 without looking further.
     */
    public final int getMediaFileHeight() {
        for (Creative creative : getCreatives()) {
            Linear linear2 = (Linear) creative.getLinear();
            if (linear2 != null) {
                List<MediaFile> mediaFiles = linear2.getMediaFiles();
                // An empty media-file list makes the outer loop go on to the next creative.
                if (mediaFiles != null) {
                    for (MediaFile mediaFile : mediaFiles) {
                        Number height2 = mediaFile.getHeight();
                        if (height2 != null) {
                            return height2.intValue();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the content of the first media file found across creatives; content comes from
     * optString, so even an empty value ends the search, while a MediaFile built from an empty
     * MediaFile array has null content and is skipped.
     */
    public final String getMediaFileUrl() {
        String content;

        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return "";
            }

            Linear linear = (Linear) ((Creative) it.next()).getLinear();
            if (linear != null && linear.getMediaFiles() != null) {
                for (MediaFile mediaFile : linear.getMediaFiles()) {
                    content = mediaFile.getContent();
                    if (content != null) {
                        return content;
                    }
                }
            }
        } while (true);
    }

    /**
     * Same walk as getMediaFileHeight: the first non-null width wins; a MediaFile built from an
     * empty MediaFile array has null width and is passed over.
     */
    public final int getMediaFileWidth() {
        Integer width;
        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return 0;
            }
            Linear linear = (Linear)((Creative) it.next()).getLinear();

            if (linear != null && linear.getMediaFiles() != null) {
                for (MediaFile width2: linear.getMediaFiles()) {
                    width = width2.getWidth();

                    if (width != null) {
                        return width.intValue();
                    }
                }
                continue;
            }
        } while (true);
    }

    /**
     * AdVerificationsParser always fills VerificationParameters via optString, so the first
     * Extension that carries an AdVerifications object supplies the result even when its
     * parameters are empty.
     */
    public final String getVerificationParameters() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Extensions extensions = inLine2.getExtensions();
            if (extensions != null && extensions.getData() != null) {
                for (Extension extension : extensions.getData()) {
                    AdVerifications adVerifications = extension.getAdVerifications();
                    if ((adVerifications != null ? adVerifications.getVerificationParameters() : null) != null) {
                        return extension.getAdVerifications().getVerificationParameters();
                    }
                }
            }
        }
        return "";
    }

    // first non-empty skipoffset of the InLine creatives
    public final String getSkipOffset() {
        boolean z;

        InLine inLine2= this.inLine;
        if (inLine2 != null) {
            Creatives creatives = inLine2.getCreatives();
            if (creatives != null && creatives.getData() != null) {
                for (Creative creative : creatives.getData()) {
                    Linear linear = creative.getLinear();
                    String skipOffset2;
                    if (linear != null) {
                        skipOffset2 = linear.getSkipOffset();
                    } else {
                        skipOffset2 = null;
                    }
                    // Both a missing Linear and an empty skipoffset count as absent, so the loop
                    // continues; Wrapper creatives are never read here.
                    if (skipOffset2 == null || skipOffset2.isEmpty()) {
                        z = false;
                    } else {
                        z = true;
                    }

                    if (!z) {
                        skipOffset2 = null;
                    }

                    if (skipOffset2 != null) {
                        return skipOffset2;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the InLine AdTitle value; the stored adSystem field is not read by this getter, and
     * a Wrapper-only response yields an empty string.
     */
    public final String getAdSystem() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            String adTitle = inLine2.getAdTitle();
            if (adTitle != null) {
                return adTitle;
            }
        }
        return "";
    }

    // tracking urls registered for the given event key
    public final List<String> getTrackingUrls(String str) {
        List<String> track;
        // Throws when the key is null, before any creative is scanned.
        Intrinsics.checkNotNullParameter(str, "key");

        // Scans creatives in order and returns the first list stored under the key; for key
        // "start", with creative 1 having only "complete" and creative 2 having start mapped to
        // [u], the result is [u].
        Iterator it = getCreatives().iterator();
        do {
            if (!it.hasNext()) {
                return CollectionsKt.<String>emptyList();
            }

            Linear linear = (Linear)((Creative) it.next()).getLinear();
            if (linear != null) {

                TrackingEvents trackingEvents2 = linear.getTrackingEvents();
                if (trackingEvents2 != null) {
                    Map<String, List<String>> trackMap = trackingEvents2.getMap();
                    if (trackMap != null) {
                        // An event key absent from this creative's map gives null here, so the
                        // search moves on to the next creative.
                        track = trackMap.get(str);
                        if (track != null) {
                            return track;
                        }
                    }
                    continue;
                }
            }
        } while (true);
    }

    // first non-empty vendor of the ad verifications
    public final String getVendor() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Extensions extensions = inLine2.getExtensions();
            if (extensions != null && extensions.getData() != null) {
                Iterator it = extensions.getData().iterator();
                while (it.hasNext()) {
                    AdVerifications adVerifications = ((Extension) it.next()).getAdVerifications();
                    String vendor;
                    if (adVerifications != null) {
                        vendor = adVerifications.getVendor();
                    } else {
                        vendor = null;
                    }
                    if (vendor != null && !vendor.isEmpty()) {
                        return vendor;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Unlike getDuration, only the first InLine creative is examined and Wrapper creatives are
     * never used; if that creative has no Linear the result is empty even when later creatives
     * have one.
     */
    public final String getFirstDuration() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Creatives creatives = inLine2.getCreatives();
            if (creatives != null) {
                List<Creative> data = creatives.getData();
                if (data != null && !data.isEmpty()) {
                    Creative it = data.get(0);
                    if (it != null) {
                        Linear linear = (Linear)it.getLinear();
                        if (linear != null) {
                            String duration = linear.getDuration();
                            if (duration != null) {
                                return duration;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reads the first media file of the first InLine creative only; the height there is a boxed
     * optInt value, so a missing height returns 0 rather than falling through.
     */
    public final int getFirstMediaFileHeight() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Creatives creatives = inLine2.getCreatives();
            if (creatives != null) {
                List<Creative> data = creatives.getData();
                if (data != null && !data.isEmpty()) {
                    Creative it = data.get(0);
                    if (it != null) {
                        Linear linear = (Linear)it.getLinear();
                        if (linear != null) {
                            List<MediaFile> mediaFiles = linear.getMediaFiles();

                            MediaFile mediaFile;
                            // An empty media-file list leaves mediaFile null and the method falls
                            // through to the 0 result.
                            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                                mediaFile = mediaFiles.get(0);
                            } else {
                                mediaFile = null;
                            }
                            if (mediaFile != null) {
                                Integer height = mediaFile.getHeight();
                                if (height != null) {
                                    return height.intValue();
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors getFirstMediaFileHeight for the width of the same first media file of the first
     * InLine creative.
     */
    public final int getFirstMediaFileWidth() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Creatives creatives = inLine2.getCreatives();
            if (creatives != null) {
                List<Creative> data = creatives.getData();
                if (data != null && !data.isEmpty()) {
                    Creative it = (Creative)data.get(0);
                    if (it != null) {
                        Linear linear = (Linear)it.getLinear();

                        if (linear != null) {
                            List<MediaFile> mediaFiles = linear.getMediaFiles();

                            MediaFile mediaFile;

                            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                                mediaFile = mediaFiles.get(0);
                            } else {
                                mediaFile = null;

                            }
                            if (mediaFile != null) {
                                Integer width = mediaFile.getWidth();
                                if (width != null) {
                                    return width.intValue();
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors the other getFirst* methods: content of the first media file of the first InLine
     * creative, or an empty string when any level is missing.
     */
    public final String getFirstMediaFileUrl() {
        InLine inLine2 = this.inLine;
        if (inLine2 != null) {
            Creatives creatives = inLine2.getCreatives();
            if (creatives != null) {

                List<Creative> data = creatives.getData();
                if (data != null && !data.isEmpty()) {
                    Creative it = (Creative)data.get(0);
                    if (it != null) {
                        Linear linear = (Linear)it.getLinear();
                        if (linear != null) {

                            List<MediaFile> mediaFiles = linear.getMediaFiles();
                            MediaFile mediaFile;
                            if (mediaFiles != null && !mediaFiles.isEmpty()) {
                                mediaFile = mediaFiles.get(0);
                            } else {
                                mediaFile = null;
                            }
                            if (mediaFile != null) {
                                String content = mediaFile.getContent();
                                if (content != null) {
                                    return content;
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    // bit mask 1+2+4+8 = 15 selects the default for every argument
    public /* synthetic */ VastJsonData(String version, String id, InLine inLine, Wrapper wrapper, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 5, which is 1 plus 4, replaces version with the empty string and inLine
        // with null while keeping id and wrapper as passed; the marker argument is ignored.
        this((mask & 1) != 0 ? "" : version, (mask & 2) != 0 ? "" : id, (mask & 4) != 0 ? null : inLine, (mask & 8) != 0 ? null : wrapper);
    }

    public VastJsonData() {
        // Yields empty version and id and no ads, which isEmpty then reports as true.
        this((String) null, (String) null, (InLine) null, (Wrapper) null, 15, (DefaultConstructorMarker) null);
    }

    /**
     * Compares all four fields with null-tolerant equality, so identity is checked first and any
     * other type is unequal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VastJsonData) {
                VastJsonData vastData = (VastJsonData) obj;
                if (Intrinsics.areEqual((Object) this.version, (Object) vastData.version) && Intrinsics.areEqual((Object) this.id, (Object) vastData.id) && Intrinsics.areEqual((Object) this.inLine, (Object) vastData.inLine) && Intrinsics.areEqual((Object) this.wrapper, (Object) vastData.wrapper)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the fields in declaration order with multiplier 31 and 0 for null; with inLine and
     * wrapper null the result is (version.hashCode()*31 + id.hashCode())*961.
     */
    public int hashCode() {
        int i = 0;
        String str = this.version;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.id;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        InLine inLine2 = this.inLine;
        int hashCode3 = (hashCode2 + (inLine2 != null ? inLine2.hashCode() : 0)) * 31;
        Wrapper wrapper2 = this.wrapper;
        if (wrapper2 != null) {
            i = wrapper2.hashCode();
        }
        return hashCode3 + i;
    }

    public String toString() {
        return "VastJsonData(version=" + this.version + ", id=" + this.id + ", inLine=" + this.inLine + ", wrapper=" + this.wrapper + ")";
    }

    /**
     * Wrapper ad that holds parsed errors, creatives, impressions and the VASTAdTagURI and
     * AdSystem text; VastJsonData falls back to its creatives and impressions when the InLine
     * lacks them.
     */
    public static final class Wrapper {

        public final List<String> errors;
        public final Creatives creatives;
        public final List<String> impressions;
        public final String vastAdTagUri;
        public final String adSystem;

        /**
         * Shared parser instance; VastParser.parse calls it with the "Wrapper" object of the Ad.
         */
        public static final WrapperParser parser = new WrapperParser(null);

        /**
         * errors and impressions are checked here and throw when null; creatives, vastAdTagUri and
         * adSystem may be null.
         */
        public Wrapper(List<String> errors, Creatives creatives, List<String> impressions, String vastAdTagUri, String adSystem) {
            Intrinsics.checkNotNullParameter(errors, "Error");
            Intrinsics.checkNotNullParameter(impressions, "Impression");
            this.errors = errors;
            this.creatives = creatives;
            this.impressions = impressions;
            this.vastAdTagUri = vastAdTagUri;
            this.adSystem = adSystem;
        }

        public final Creatives getCreatives() {
            return this.creatives;
        }

        public final List<String> getImpressions() {
            return this.impressions;
        }

        // bit mask 1+2+4+8+16 = 31 selects the default for every argument
        public /* synthetic */ Wrapper(List errors, Creatives creatives, List impressions, String vastAdTagUri, String adSystem, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Example: mask 31 from the no-argument constructor swaps both null lists for empty
            // lists before the primary constructor's null checks run, which is why those two
            // parameters default to emptyList rather than null.
            this((mask & 1) != 0 ? CollectionsKt.<String>emptyList() : errors, (mask & 2) != 0 ? null : creatives, (mask & 4) != 0 ? CollectionsKt.<String>emptyList() : impressions, (mask & 8) != 0 ? null : vastAdTagUri, (mask & 16) != 0 ? null : adSystem);
        }

        public Wrapper() {
            this(null, null, null, null, null,  31, null);
        }

        public static final class WrapperParser {

            /**
             * Returns null for a null object, so callers can pass optJSONObject results directly.
             */
            public final Wrapper parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                ArrayList arrayList = new ArrayList();

                // "Error" is read only as an array; a single Error string gives no array here, so
                // the errors list stays empty.
                JSONArray optJSONArray = jSONObject.optJSONArray("Error");
                if (optJSONArray == null) {
                    optJSONArray = new JSONArray();
                }
                int length = optJSONArray.length();
                for (int i2 = 0; i2 < length; i2++) {
                    // optString gives each entry as text; a non-string entry such as a number
                    // becomes its string form.
                    String error = optJSONArray.optString(i2);
                    Intrinsics.checkNotNullExpressionValue(error, "error");
                    arrayList.add(error);
                }

                // A missing "Creatives" object yields null here, which makes
                // VastJsonData.getCreatives return an empty list when it falls back to this
                // Wrapper.
                Creatives creatives = Creatives.parser.parse(jSONObject.optJSONObject("Creatives"));

                // "Impression" may be a single string or an array of strings
                ArrayList arrayList2 = new ArrayList();
                if (jSONObject.opt("Impression") instanceof JSONArray) {
                    JSONArray optJSONArray2 = jSONObject.optJSONArray("Impression");
                    if (optJSONArray2 == null) {
                        optJSONArray2 = new JSONArray();
                    }
                    int length2 = optJSONArray2.length();
                    for (int i3 = 0; i3 < length2; i3++) {
                        // Unlike InLineParser, object entries are not unwrapped by their "content"
                        // key; each is stored as its JSON text.
                        String obj = optJSONArray2.optString(i3);
                        Intrinsics.checkNotNullExpressionValue(obj, "obj");
                        arrayList2.add(obj);
                    }
                } else {
                    // A non-array value, including a missing key, still adds exactly one entry, so
                    // impressions is never empty on this path.
                    String obj2 = jSONObject.optString("Impression");
                    Intrinsics.checkNotNullExpressionValue(obj2, "obj");
                    arrayList2.add(obj2);
                }

                // VASTAdTagURI and AdSystem are read with optString, so they are never null after
                // parsing.
                String optString = jSONObject.optString("VASTAdTagURI");

                String optString2 = jSONObject.optString("AdSystem");

                return new Wrapper((List<String>) arrayList, creatives, (List<String>) arrayList2, optString, optString2);
            }

            /**
             * Marker constructor used by the static field; the marker argument is ignored.
             */
            public /* synthetic */ WrapperParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public WrapperParser() {
            }
        }

        /**
         * Field-by-field equality over all five fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Wrapper) {
                    Wrapper wrapper = (Wrapper) obj;
                    if (Intrinsics.areEqual((Object) this.errors, (Object) wrapper.errors) && Intrinsics.areEqual((Object) this.creatives, (Object) wrapper.creatives) && Intrinsics.areEqual((Object) this.impressions, (Object) wrapper.impressions) && Intrinsics.areEqual((Object) this.vastAdTagUri, (Object) wrapper.vastAdTagUri) && Intrinsics.areEqual((Object) this.adSystem, (Object) wrapper.adSystem)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the five fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            List<String> list = this.errors;
            int i = 0;
            int hashCode = (list != null ? list.hashCode() : 0) * 31;
            Creatives creatives2 = this.creatives;
            int hashCode2 = (hashCode + (creatives2 != null ? creatives2.hashCode() : 0)) * 31;
            List<String> list2 = this.impressions;
            int hashCode3 = (hashCode2 + (list2 != null ? list2.hashCode() : 0)) * 31;
            String str = this.vastAdTagUri;
            int hashCode4 = (hashCode3 + (str != null ? str.hashCode() : 0)) * 31;
            String str2 = this.adSystem;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode4 + i;
        }

        public String toString() {
            return "Wrapper(Error=" + this.errors + ", Creatives=" + this.creatives + ", Impression=" + this.impressions + ", VASTAdTagURI=" + this.vastAdTagUri + ", AdSystem=" + this.adSystem + ")";
        }
    }

    /**
     * Inline ad, the primary source for creatives, impressions, description, title and extensions
     * in VastJsonData's getters.
     */
    public static final class InLine {

        public final String adSystem;
        public final String adTitle;
        public final Creatives creatives;
        public final List<String> impressions;
        public final String description;
        public final Extensions extensions;

        /**
         * Shared parser instance; VastParser.parse calls it with the "InLine" object of the Ad.
         */
        public static final InLineParser parser = new InLineParser(null);

        /**
         * Only impressions is checked and throws when null; every other field may be null.
         */
        public InLine(String adSystem, String adTitle, Creatives creatives, List<String> impressions, String description, Extensions extensions) {

            Intrinsics.checkNotNullParameter(impressions, "Impression");
            this.adSystem = adSystem;
            this.adTitle = adTitle;
            this.creatives = creatives;
            this.impressions = impressions;
            this.description = description;
            this.extensions = extensions;
        }

        public final String getAdTitle() {
            return this.adTitle;
        }

        public final Creatives getCreatives() {
            return this.creatives;
        }

        public final String getDescription() {
            return this.description;
        }

        public final Extensions getExtensions() {
            return this.extensions;
        }

        public final List<String> getImpressions() {
            return this.impressions;
        }

        // bit mask 1+2+4+8+16+32 = 63 selects the default for every argument
        public InLine(String adSystem, String adTitle, Creatives creatives, List<String> impressions, String description, Extensions extensions, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // impressions defaults to an empty list rather than null so the no-argument
            // constructor with mask 63 passes the primary constructor's null check.
            this((mask & 1) != 0 ? null : adSystem, (mask & 2) != 0 ? null : adTitle, (mask & 4) != 0 ? null : creatives, (mask & 8) != 0 ? CollectionsKt.<String>emptyList() : impressions, (mask & 16) != 0 ? null : description, (mask & 32) != 0 ? null : extensions);
        }

        public InLine() {
            this(null, null, null, null, null, null, 63, null);
        }

        public static final class InLineParser {

            public InLineParser() { }

            public /* synthetic */ InLineParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for a null object; AdSystem, AdTitle and Description come from
             * optString, and Creatives and Extensions are delegated to their parsers, which return
             * null when those objects are absent.
             */
            public final InLine parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }

                String optString = jSONObject.optString("AdSystem");
                String optString2 = jSONObject.optString("AdTitle");

                JSONObject creativesObject = jSONObject.optJSONObject("Creatives");
                ArrayList arrayList = new ArrayList();
                // Array form: each entry is handled on its own, and entries that are neither
                // objects nor strings, such as numbers, are dropped without a placeholder.
                if (jSONObject.opt("Impression") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("Impression");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {

                        // an array item is either an object with "content" or a plain string
                        if (optJSONArray.opt(i) instanceof JSONObject) {
                            String item = optJSONArray.optJSONObject(i).optString("content");
                            Intrinsics.checkNotNullExpressionValue(item, "item");
                            arrayList.add(item);

                        } else if (optJSONArray.opt(i) instanceof String) {
                            String optString3 = optJSONArray.optString(i);
                            Intrinsics.checkNotNullExpressionValue(optString3, "obj");
                            arrayList.add(optString3);
                        }
                    }
                } else {
                    // A non-array value, including a missing key, adds exactly one optString
                    // entry, which is why getImpressions seldom falls back to the Wrapper.
                    String optString4 = jSONObject.optString("Impression");
                    Intrinsics.checkNotNullExpressionValue(optString4, "obj");
                    arrayList.add(optString4);
                }

                String optString5 = jSONObject.optString("Description");
                JSONObject optJSONObject = jSONObject.optJSONObject("Extensions");
                Extensions parse = Extensions.parser.parse(optJSONObject);


                return new InLine(optString, optString2, Creatives.parser.parse(creativesObject), arrayList, optString5, parse);
            }
        }

        /**
         * Field-by-field equality over all six fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof InLine) {
                    InLine inLine = (InLine) obj;
                    if (Intrinsics.areEqual((Object) this.adSystem, (Object) inLine.adSystem) && Intrinsics.areEqual((Object) this.adTitle, (Object) inLine.adTitle) && Intrinsics.areEqual((Object) this.creatives, (Object) inLine.creatives) && Intrinsics.areEqual((Object) this.impressions, (Object) inLine.impressions) && Intrinsics.areEqual((Object) this.description, (Object) inLine.description) && Intrinsics.areEqual((Object) this.extensions, (Object) inLine.extensions)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the six fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            String str = this.adSystem;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.adTitle;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            Creatives creatives2 = this.creatives;
            int hashCode3 = (hashCode2 + (creatives2 != null ? creatives2.hashCode() : 0)) * 31;
            List<String> list = this.impressions;
            int hashCode4 = (hashCode3 + (list != null ? list.hashCode() : 0)) * 31;
            String str3 = this.description;
            int hashCode5 = (hashCode4 + (str3 != null ? str3.hashCode() : 0)) * 31;
            Extensions extensions2 = this.extensions;
            if (extensions2 != null) {
                i = extensions2.hashCode();
            }
            return hashCode5 + i;
        }

        public String toString() {
            return "InLine(AdSystem=" + this.adSystem + ", AdTitle=" + this.adTitle + ", Creatives=" + this.creatives + ", Impression=" + this.impressions + ", Description=" + this.description + ", Extensions=" + this.extensions + ")";
        }
    }

    /**
     * Ordered list of creatives in JSON order, one entry per creative object that CreativeHandler
     * accepted.
     */
    public static final class Creatives {
        public final List<Creative> data;

        /**
         * Shared parser instance used by both InLineParser and WrapperParser.
         */
        public static final CreativesParser parser = new CreativesParser(null);

        /**
         * A single creative; unlike the other types its fields are not final, and VastJsonData's
         * getters read only companionAds and linear.
         */
        public static final class Creative {
            public String adId;
            public String id;
            public CompanionAds companionAds;
            public Linear linear;

            /**
             * All four arguments may be null; CreativeHandler passes the id values already
             * converted to strings.
             */
            public Creative(String adId, String id, CompanionAds companionAds, Linear linear) {
                this.adId = adId;
                this.id = id;
                this.companionAds = companionAds;
                this.linear = linear;
            }

            public final CompanionAds getCompanionAds() {
                return this.companionAds;
            }

            public final Linear getLinear() {
                return this.linear;
            }

            public /* synthetic */ Creative(String adId, String id, CompanionAds companionAds, Linear linear, int mask, DefaultConstructorMarker defaultConstructorMarker) {
                // Marker constructor: each set bit in mask replaces the matching argument with
                // null, and mask 15 nulls all four.
                this((mask & 1) != 0 ? null : adId, (mask & 2) != 0 ? null : id, (mask & 4) != 0 ? null : companionAds, (mask & 8) != 0 ? null : linear);
            }

            public Creative() {
                this(null, null, null, null, 15, null);
            }

            /**
             * Field-by-field equality over adId, id, companionAds and linear.
             */
            public boolean equals(Object obj) {
                if (this != obj) {
                    if (obj instanceof Creative) {
                        Creative creative = (Creative) obj;
                        if (Intrinsics.areEqual((Object) this.adId, (Object) creative.adId) && Intrinsics.areEqual((Object) this.id, (Object) creative.id) && Intrinsics.areEqual((Object) this.companionAds, (Object) creative.companionAds) && Intrinsics.areEqual((Object) this.linear, (Object) creative.linear)) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return true;
            }

            /**
             * Combines the four fields in order with multiplier 31 and 0 for null fields.
             */
            public int hashCode() {
                String str = this.adId;
                int i = 0;
                int hashCode = (str != null ? str.hashCode() : 0) * 31;
                String str2 = this.id;
                int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
                CompanionAds companionAds2 = this.companionAds;
                int hashCode3 = (hashCode2 + (companionAds2 != null ? companionAds2.hashCode() : 0)) * 31;
                Linear linear2 = this.linear;
                if (linear2 != null) {
                    i = linear2.hashCode();
                }
                return hashCode3 + i;
            }

            public String toString() {
                return "Creative(AdID=" + this.adId + ", id=" + this.id + ", CompanionAds=" + this.companionAds + ", Linear=" + this.linear + ")";
            }
        }

        public static final class CreativesParser {

            public CreativesParser() { }

            public /* synthetic */ CreativesParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; otherwise always a Creatives, possibly empty, so an
             * InLine with a "Creatives" key but no creative objects does not fall back to the
             * Wrapper.
             */
            public final Creatives parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                ArrayList<Creative> arrayList = new ArrayList<>();
                // The handler appends into arrayList, so the resulting order matches the JSON
                // order.
                CreativeHandler creativeHandler = new CreativeHandler(arrayList);
                // "Creative" may be a single object or an array of objects
                if (jSONObject.opt("Creative") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("Creative");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        // Non-object entries give null from optJSONObject, and the handler returns
                        // without adding anything for them.
                        creativeHandler.invoke(optJSONArray.optJSONObject(i));
                    }
                } else {
                    // A missing or non-object "Creative" also reaches the handler as null and adds
                    // nothing, leaving an empty list.
                    creativeHandler.invoke(jSONObject.optJSONObject("Creative"));
                }

                return new Creatives((List<Creative>) arrayList);
            }

            // parses one creative object and adds it to the list
            static final class CreativeHandler extends Lambda<Unit> implements Function1<JSONObject, Unit> {
                /**
                 * The list shared with the parser; each accepted invoke appends exactly one
                 * Creative.
                 */
                final List<Creative> creatives;

                CreativeHandler(List<Creative> creatives) {
                    super(1);
                    this.creatives = creatives;
                }

                @Override
                public Unit invoke(JSONObject jsonObject) {
                    // Null input returns at once, which is how non-object array entries are
                    // skipped.
                    if (jsonObject == null) {
                        return Unit.INSTANCE;
                    }

                    // Raw values are read with opt and later turned into text with toString, so a
                    // numeric id 7 becomes "7" and a missing id becomes empty text.
                    Object opt = jsonObject.opt("id");
                    Object id = opt == null ? "" : opt;
                    JSONObject optJSONObject = jsonObject.optJSONObject("Linear");

                    // Linear and CompanionAds parsers return null for absent objects, giving a
                    // creative with only the parts present in the JSON.
                    Linear linear2 = Linear.parser.parse(optJSONObject);
                    Object opt2 = jsonObject.opt("AdID");
                    Object adId = opt2 != null ? opt2 : "";
                    CompanionAds parse = CompanionAds.parser.parse(jsonObject.optJSONObject("CompanionAds"));
                    String obj = id.toString();
                    String obj2 = adId.toString();

                    // The Creative constructor takes adId first and id second, matching obj2 and
                    // obj here.
                    this.creatives.add(new Creative(obj2, obj, parse, linear2));
                    return Unit.INSTANCE;
                }
            }

        }

        /**
         * data must be non-null and throws otherwise; VastJsonData.getCreatives relies on this
         * when choosing between InLine and Wrapper.
         */
        public Creatives(List<Creative> data) {

            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
        }

        public final List<Creative> getData() {
            return this.data;
        }

        /**
         * Equal when both hold equal lists; list equality is order-sensitive, so the same
         * creatives in another order differ.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Creatives) {
                    if (Intrinsics.areEqual((Object) this.data, (Object) ((Creatives) obj).data)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Delegates to the list hash, which depends on element order.
         */
        public int hashCode() {
            List<Creative> list = this.data;
            return list != null ? list.hashCode() : 0;
        }

        public String toString() {
            return "Creatives(data=" + this.data + ")";
        }
    }

    /**
     * Linear creative part: duration, click data, media files, icons, tracking events and the skip
     * offset.
     */
    public static final class Linear {

        public final VideoClicks videoClicks;
        public final String duration;
        public final List<MediaFile> mediaFiles;
        public final List<Icon> icons;
        public final TrackingEvents trackingEvents;
        public final String skipOffset;

        /**
         * Shared parser instance used by CreativeHandler for each creative's "Linear" object.
         */
        public static final LinearParser parser = new LinearParser(null);

        /**
         * Only mediaFiles is checked and throws when null; LinearParser always passes a list,
         * possibly empty.
         */
        public Linear(String duration, VideoClicks videoClicks, List<MediaFile> mediaFiles, List<Icon> icons, TrackingEvents trackingEvents, String skipOffset) {

            Intrinsics.checkNotNullParameter(mediaFiles, "MediaFiles");
            this.duration = duration;
            this.videoClicks = videoClicks;
            this.mediaFiles = mediaFiles;
            this.icons = icons;
            this.trackingEvents = trackingEvents;
            this.skipOffset = skipOffset;
        }

        public final String getDuration() {
            return this.duration;
        }

        public final List<Icon> getIcons() {
            return this.icons;
        }

        public final List<MediaFile> getMediaFiles() {
            return this.mediaFiles;
        }

        public final String getSkipOffset() {
            return this.skipOffset;
        }

        public final TrackingEvents getTrackingEvents() {
            return this.trackingEvents;
        }

        public final VideoClicks getVideoClicks() {
            return this.videoClicks;
        }

        public Linear(String duration, VideoClicks videoClicks, List<MediaFile> mediaFiles, List<Icon> icons, TrackingEvents trackingEvents, String skipOffset, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // mask 63 from the no-argument constructor gives mediaFiles an empty list, which
            // satisfies the primary constructor's null check.
            this((mask & 1) != 0 ? null : duration, (mask & 2) != 0 ? null : videoClicks, (mask & 4) != 0 ? CollectionsKt.<MediaFile>emptyList() : mediaFiles, (mask & 8) != 0 ? null : icons, (mask & 16) != 0 ? null : trackingEvents, (mask & 32) != 0 ? null : skipOffset);
        }

        public Linear() {
            this(null, null, null, null, null, null, 63, null);
        }

        public static final class LinearParser {
            public LinearParser() { }

            public /* synthetic */ LinearParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; otherwise builds a Linear whose text fields come from
             * optString and whose nested parts come from their own parsers.
             */
            public final Linear parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                String optString = jSONObject.optString("Duration");
                JSONObject optJSONObject = jSONObject.optJSONObject("VideoClicks");
                VideoClicks parse = VideoClicks.parser.parse(optJSONObject);


                ArrayList<MediaFile> arrayList = new ArrayList<>();

                // Array form: each entry's "MediaFile" child is handed to MediaFileParser, which
                // returns null for a missing child, and that entry is then dropped.
                if (jSONObject.opt("MediaFiles") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("MediaFiles");

                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject optJSONObject2 = optJSONArray.optJSONObject(i).optJSONObject("MediaFile");
                        MediaFile parse2 = MediaFile.parser.parse(optJSONObject2);
                        if (parse2 != null) {
                            arrayList.add(parse2);
                        }
                    }
                } else {
                    // A single "MediaFiles" object is passed whole; MediaFileParser then looks for
                    // its own "MediaFile" child, so this path yields at most one media file per
                    // Linear.
                    MediaFile parse3 = MediaFile.parser.parse(jSONObject.optJSONObject("MediaFiles"));
                    if (parse3 != null) {
                        arrayList.add(parse3);
                    }
                }

                ArrayList<Icon> arrayList2 = new ArrayList<>();
                // Collects Icon objects found under "Icons" and then "Icon", whether Icons is one
                // object or an array of objects; an "Icon" value that is itself an array is not an
                // object and is skipped by the filter.
                VastJsonData.parser.forEachJsonObject("Icons", "Icon", jSONObject, new IconCollector(arrayList2));

                JSONObject optJSONObject5 = jSONObject.optJSONObject("TrackingEvents");

                // The key is lowercase "skipoffset"; optString yields empty text when it is
                // missing, which getSkipOffset treats as absent.
                String optString2 = jSONObject.optString("skipoffset");
                TrackingEvents parse4 = TrackingEvents.parser.parse(optJSONObject5);

                return new Linear(optString, parse, arrayList, (List<Icon>)arrayList2, parse4, optString2);
            }

            // parses one icon object and adds it to the list
            static final class IconCollector extends Lambda<Unit> implements Function1<JSONObject, Unit> {
                /**
                 * The list shared with LinearParser; each parsed icon is appended in the order
                 * forEachValue visits them.
                 */
                final List<Icon> icons;

                IconCollector(List<Icon> icons) {
                    super(1);
                    this.icons = icons;
                }

                @Override
                public Unit invoke(JSONObject jsonObject) {
                    // forEachValue never passes null and JsonObjectFilter forwards only JSONObject
                    // values, so this check holds for calls arriving through forEachJsonObject.
                    Intrinsics.checkNotNullParameter(jsonObject, "obj");
                    Icon parse = Icon.parser.parse(jsonObject);
                    if (parse != null) {
                        this.icons.add(parse);
                    }
                    return Unit.INSTANCE;
                }
            }
        }

        /**
         * Field-by-field equality over all six fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Linear) {
                    Linear linear = (Linear) obj;
                    if (Intrinsics.areEqual((Object) this.duration, (Object) linear.duration) && Intrinsics.areEqual((Object) this.videoClicks, (Object) linear.videoClicks) && Intrinsics.areEqual((Object) this.mediaFiles, (Object) linear.mediaFiles) && Intrinsics.areEqual((Object) this.icons, (Object) linear.icons) && Intrinsics.areEqual((Object) this.trackingEvents, (Object) linear.trackingEvents) && Intrinsics.areEqual((Object) this.skipOffset, (Object) linear.skipOffset)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the six fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            String str = this.duration;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            VideoClicks videoClicks2 = this.videoClicks;
            int hashCode2 = (hashCode + (videoClicks2 != null ? videoClicks2.hashCode() : 0)) * 31;
            List<MediaFile> list = this.mediaFiles;
            int hashCode3 = (hashCode2 + (list != null ? list.hashCode() : 0)) * 31;
            List<Icon> list2 = this.icons;
            int hashCode4 = (hashCode3 + (list2 != null ? list2.hashCode() : 0)) * 31;
            TrackingEvents trackingEvents2 = this.trackingEvents;
            int hashCode5 = (hashCode4 + (trackingEvents2 != null ? trackingEvents2.hashCode() : 0)) * 31;
            String str2 = this.skipOffset;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode5 + i;
        }

        public String toString() {
            return "Linear(Duration=" + this.duration + ", VideoClicks=" + this.videoClicks + ", MediaFiles=" + this.mediaFiles + ", Icons=" + this.icons + ", TrackingEvents=" + this.trackingEvents + ", skipoffset=" + this.skipOffset + ")";
        }
    }

    /**
     * One media file; width and height are boxed ints that are null only when built from an empty
     * MediaFile array or by the no-argument constructor.
     */
    public static final class MediaFile {

        public final String type;
        public final String content;
        public final String delivery;
        public final Integer width;
        public final Integer height;

        /**
         * Shared parser instance used by LinearParser for each media-file object.
         */
        public static final MediaFileParser parser = new MediaFileParser(null);

        public MediaFile(String type, String content, String delivery, Integer width, Integer height) {

            this.type = type;
            this.content = content;
            this.delivery = delivery;
            this.width = width;
            this.height = height;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getDelivery() {
            return this.delivery;
        }

        public final Integer getHeight() {
            return this.height;
        }

        public final String getType() {
            return this.type;
        }

        public final Integer getWidth() {
            return this.width;
        }

        public MediaFile(String type, String content, String delivery, Integer width, Integer height, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: each set bit in mask replaces the matching argument with null,
            // and mask 31 nulls all five.
            this((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : content, (mask & 4) != 0 ? null : delivery, (mask & 8) != 0 ? null : width, (mask & 16) != 0 ? null : height);
        }

        public MediaFile() {
            this(null, null, null, null, null, 31, null);
        }

        public static final class MediaFileParser {

            public MediaFileParser() { }

            public /* synthetic */ MediaFileParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // reads a "MediaFile" array (first entry wins), a nested "MediaFile" object, or the object itself
            public final MediaFile parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                // Every array entry is parsed, but only the first is returned, rebuilt as a new
                // MediaFile with the same values; for [{"content":"a"},{"content":"b"}] the result
                // has content "a".
                if (jSONObject.opt("MediaFile") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("MediaFile");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    ArrayList arrayList = new ArrayList();
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        String optString = optJSONObject.optString("content");

                        String optString2 = optJSONObject.optString("type");
                        // optInt gives 0 for a missing or unreadable width or height, so these
                        // boxed values are never null on this path.
                        Integer optInt = optJSONObject.optInt("width");
                        Integer optInt2 = optJSONObject.optInt("height");
                        String optString3 = optJSONObject.optString("delivery");
                        arrayList.add(new MediaFile(optString2, optString, optString3, optInt, optInt2));
                    }
                    if (arrayList.size() > 0) {
                        return new MediaFile(((MediaFile) arrayList.get(0)).getType(), ((MediaFile) arrayList.get(0)).getContent(), ((MediaFile) arrayList.get(0)).getDelivery(), ((MediaFile) arrayList.get(0)).getWidth(), ((MediaFile) arrayList.get(0)).getHeight());
                    }
                    // An empty array gives a MediaFile with every field null, which the
                    // VastJsonData media getters then skip.
                    return new MediaFile(null, null, null, null, null, 31, null);
                }
                // Nested "MediaFile" object form; when there is none, the given object itself is
                // read as the media file.
                JSONObject optJSONObject2 = jSONObject.optJSONObject("MediaFile");

                if (optJSONObject2 != null) {
                    return new MediaFile(optJSONObject2.optString("type"), optJSONObject2.optString("content"), optJSONObject2.optString("delivery"), optJSONObject2.optInt("width"), optJSONObject2.optInt("height"));
                }
                return new MediaFile(jSONObject.optString("type"), jSONObject.optString("content"), jSONObject.optString("delivery"), jSONObject.optInt("width"), jSONObject.optInt("height"));
            }
        }

        /**
         * Field-by-field equality over all five fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof MediaFile) {
                    MediaFile mediaFile = (MediaFile) obj;
                    if (Intrinsics.areEqual((Object) this.type, (Object) mediaFile.type) && Intrinsics.areEqual((Object) this.content, (Object) mediaFile.content) && Intrinsics.areEqual((Object) this.delivery, (Object) mediaFile.delivery) && Intrinsics.areEqual((Object) this.width, (Object) mediaFile.width) && Intrinsics.areEqual((Object) this.height, (Object) mediaFile.height)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the five fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            String str = this.type;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.content;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.delivery;
            int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
            Integer num = this.width;
            int hashCode4 = (hashCode3 + (num != null ? num.hashCode() : 0)) * 31;
            Integer num2 = this.height;
            if (num2 != null) {
                i = num2.hashCode();
            }
            return hashCode4 + i;
        }

        public String toString() {
            return "MediaFile(type=" + this.type + ", content=" + this.content + ", delivery=" + this.delivery + ", width=" + this.width + ", height=" + this.height + ")";
        }
    }

    /**
     * Icon with its position and size kept as text, a static image resource, a program name and
     * click data.
     */
    public static final class Icon {

        public final String xPosition;
        public final String yPosition;
        public final String width;
        public final String height;
        public final StaticResource staticResource;

        public final String program;
        public final IconClicks iconClicks;

        /**
         * Shared parser instance used by LinearParser's IconCollector.
         */
        public static final IconParser parser = new IconParser(null);

        public Icon(String xPosition, String yPosition, String width, String height, StaticResource staticResource, String program, IconClicks iconClicks) {

            this.xPosition = xPosition;
            this.yPosition = yPosition;
            this.width = width;
            this.height = height;
            this.staticResource = staticResource;
            this.program = program;
            this.iconClicks = iconClicks;
        }

        public final StaticResource getStaticResource() {
            return this.staticResource;
        }

        public Icon(String xPosition, String yPosition, String width, String height, StaticResource staticResource, String program, IconClicks iconClicks, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: each set bit in mask replaces the matching argument with null,
            // and mask 127 nulls all seven.
            this((mask & 1) != 0 ? null : xPosition, (mask & 2) != 0 ? null : yPosition, (mask & 4) != 0 ? null : width, (mask & 8) != 0 ? null : height, (mask & 16) != 0 ? null : staticResource, (mask & 32) != 0 ? null : program, (mask & 64) != 0 ? null : iconClicks);
        }

        public Icon() {
            this(null, null, null, null, null, null, null, 127, null);
        }

        public static final class IconParser {

            /**
             * Returns null for null input; text fields come from optString, and the StaticResource
             * and IconClicks parsers return null when their objects are absent.
             */
            public final Icon parse(JSONObject jol) {
                if (jol == null) {
                    return null;
                }

                String optString = jol.optString("xPosition");


                String optString2 = jol.optString("yPosition");
                // height is read before width, but each is passed to its own constructor slot
                // below.
                String optString3 = jol.optString("height");
                String optString4 = jol.optString("width");
                JSONObject optJSONObject = jol.optJSONObject("StaticResource");
                StaticResource parse = StaticResource.parser.parse(optJSONObject);
                String optString5 = jol.optString("program");


                JSONObject optJSONObject2 = jol.optJSONObject("IconClicks");
                IconClicks parse2 = IconClicks.parser.parse(optJSONObject2);


                return new Icon(optString,
                        optString2,
                        optString4,
                        optString3,
                        parse,
                        optString5,
                       parse2 );
            }

            public /* synthetic */ IconParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public IconParser() {
            }
        }

        /**
         * Field-by-field equality over all seven fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Icon) {
                    Icon icon = (Icon) obj;
                    if (Intrinsics.areEqual((Object) this.xPosition, (Object) icon.xPosition) && Intrinsics.areEqual((Object) this.yPosition, (Object) icon.yPosition) && Intrinsics.areEqual((Object) this.width, (Object) icon.width) && Intrinsics.areEqual((Object) this.height, (Object) icon.height) && Intrinsics.areEqual((Object) this.staticResource, (Object) icon.staticResource) && Intrinsics.areEqual((Object) this.program, (Object) icon.program) && Intrinsics.areEqual((Object) this.iconClicks, (Object) icon.iconClicks)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the seven fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            String str = this.xPosition;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.yPosition;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.width;
            int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
            String str4 = this.height;
            int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
            StaticResource staticResource2 = this.staticResource;
            int hashCode5 = (hashCode4 + (staticResource2 != null ? staticResource2.hashCode() : 0)) * 31;
            String str5 = this.program;
            int hashCode6 = (hashCode5 + (str5 != null ? str5.hashCode() : 0)) * 31;
            IconClicks iconClicks2 = this.iconClicks;
            if (iconClicks2 != null) {
                i = iconClicks2.hashCode();
            }
            return hashCode6 + i;
        }

        public String toString() {
            return "Icon(xPosition=" + this.xPosition + ", yPosition=" + this.yPosition + ", width=" + this.width + ", height=" + this.height + ", StaticResource=" + this.staticResource + ", program=" + this.program + ", IconClicks=" + this.iconClicks + ")";
        }
    }

    /**
     * Click data of an icon: the click-through text and the list of click-tracking values.
     */
    public static final class IconClicks {

        public final String clickThrough;
        public final List<String> clickTracking;

        public static final IconClicksParser parser = new IconClicksParser(null);

        public IconClicks(String clickThrough, List<String> clickTracking) {
            this.clickThrough = clickThrough;
            this.clickTracking = clickTracking;
        }

        public IconClicks(String clickThrough, List<String> clickTracking, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: each set bit in mask replaces the matching argument with null,
            // and mask 3 nulls both.
            this((mask & 1) != 0 ? null : clickThrough, (mask & 2) != 0 ? null : clickTracking);
        }

        public IconClicks() {
            this(null, null, 3, null);
        }

        public static final class IconClicksParser {

            public IconClicksParser() { }

            public /* synthetic */ IconClicksParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; IconClickThrough is text, and IconClickTracking may be
             * one object or an array of objects whose "content" values are collected in order.
             */
            public final IconClicks parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }

                String optString = jSONObject.optString("IconClickThrough");
                ArrayList<String> arrayList = new ArrayList<>();

                VastJsonData.parser.forEachValue("IconClickTracking", "content", jSONObject, new ClickTrackingCollector(arrayList));
                return new IconClicks(optString, arrayList);
            }

            // adds every value as a string to the list
            static final class ClickTrackingCollector extends Lambda<Unit> implements Function1<Object, Unit> {
                /**
                 * The list shared with IconClicksParser; each value forEachValue finds is
                 * appended.
                 */
                final List<String> clickTracking;

                ClickTrackingCollector(List<String> clickTracking) {
                    super(1);
                    this.clickTracking = clickTracking;
                }

                @Override
                public Unit invoke(Object obj) {
                    Intrinsics.checkNotNullParameter(obj, "obj");
                    // toString turns non-string content, such as a number, into text before it is
                    // stored.
                    this.clickTracking.add(obj.toString());
                    return Unit.INSTANCE;
                }
            }
        }

        /**
         * Equality over clickThrough and the clickTracking list, the latter order-sensitive.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof IconClicks) {
                    IconClicks iconClicks = (IconClicks) obj;
                    if (Intrinsics.areEqual((Object) this.clickThrough, (Object) iconClicks.clickThrough) && Intrinsics.areEqual((Object) this.clickTracking, (Object) iconClicks.clickTracking)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            String str = this.clickThrough;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            List<String> list = this.clickTracking;
            if (list != null) {
                i = list.hashCode();
            }
            return hashCode + i;
        }

        public String toString() {
            return "IconClicks(IconClickThrough=" + this.clickThrough + ", IconClickTracking=" + this.clickTracking + ")";
        }
    }

    /**
     * Holder for the Extension entries of an InLine ad, read by the fallback-link and verification
     * getters.
     */
    public static final class Extensions {

        public final List<Extension> data;

        public static final ExtensionsParser parser = new ExtensionsParser(null);

        /**
         * data is null only through the no-argument constructor; the parser always supplies a
         * list, and the getters still check for null.
         */
        public Extensions(List<Extension> data) {
            this.data = data;
        }

        public final List<Extension> getData() {
            return this.data;
        }

        public Extensions(List data, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : data);
        }

        public Extensions() {
            this(null, 1, null);
        }

        public static final class ExtensionsParser {

            public ExtensionsParser() { }

            public /* synthetic */ ExtensionsParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Accepts "Extension" as an array of objects or a single object; any other value gives
             * an empty list, but a non-null Extensions is still returned.
             */
            public final Extensions parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                ArrayList arrayList = new ArrayList();
                if (jSONObject.opt("Extension") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("Extension");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        // Non-object entries give null from optJSONObject, which ExtensionParser
                        // returns as null, so they are dropped.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        Extension parse = Extension.parser.parse(optJSONObject);
                        if (parse != null) {
                            arrayList.add(parse);
                        }
                    }
                } else if (jSONObject.opt("Extension") instanceof JSONObject) {
                    Extension parse2 = Extension.parser.parse(jSONObject.optJSONObject("Extension"));
                    if (parse2 != null) {
                        arrayList.add(parse2);
                    }
                }
                return new Extensions(arrayList);
            }

        }

        /**
         * Equal when both hold equal lists, compared in order.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Extensions) {
                    if (Intrinsics.areEqual((Object) this.data, (Object) ((Extensions) obj).data)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            List<Extension> list = this.data;
            return list != null ? list.hashCode() : 0;
        }

        public String toString() {
            return "Extensions(data=" + this.data + ")";
        }
    }

    /**
     * One extension: image size and url, deeplink, type, verification data and the fallback link.
     */
    public static final class Extension {

        public final Integer imageHeight;
        public final Integer imageWidth;
        public final String imageUrl;
        public final String deeplink;
        public final String type;
        public final AdVerifications adVerifications;
        public final String fallbackLink;

        /**
         * Shared parser instance used by ExtensionsParser for each extension object.
         */
        public static final ExtensionParser parser = new ExtensionParser(null);

        public Extension(Integer imageHeight, Integer imageWidth, String imageUrl, String deeplink, String type, AdVerifications adVerifications, String fallbackLink) {

            this.imageHeight = imageHeight;
            this.imageWidth = imageWidth;
            this.imageUrl = imageUrl;
            this.deeplink = deeplink;
            this.type = type;
            this.adVerifications = adVerifications;
            this.fallbackLink = fallbackLink;
        }

        public final AdVerifications getAdVerifications() {
            return this.adVerifications;
        }

        public final String getFallbackLink() {
            return this.fallbackLink;
        }

        // bit mask 1+2+4+8+16+32+64 = 127 selects the default for every argument
        public Extension(Integer imageHeight, Integer imageWidth, String imageUrl, String deeplink, String type, AdVerifications adVerifications, String fallbackLink, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? null : imageHeight, (mask & 2) != 0 ? null : imageWidth, (mask & 4) != 0 ? null : imageUrl, (mask & 8) != 0 ? null : deeplink, (mask & 16) != 0 ? null : type, (mask & 32) != 0 ? null : adVerifications, (mask & 64) != 0 ? null : fallbackLink);
        }

        public Extension() {
            this(null, null, null, null, null, null, null, 127, null);
        }

        public static final class ExtensionParser {

            public ExtensionParser() { }

            public /* synthetic */ ExtensionParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; ImageHeight and ImageWidth come from optInt and are
             * boxed, so they are 0, never null, when missing.
             */
            public final Extension parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                int optInt = jSONObject.optInt("ImageHeight");
                int optInt2 = jSONObject.optInt("ImageWidth");
                String optString = jSONObject.optString("ImageUrl");
                String optString2 = jSONObject.optString("Deeplink");
                String optString3 = jSONObject.optString("type");
                JSONObject optJSONObject = jSONObject.optJSONObject("AdVerifications");
                AdVerifications parse = AdVerifications.parser.parse(optJSONObject);

                // "fallback_link" is preferred, "FallbackLink" is the second choice
                String obj = jSONObject.optString("fallback_link");
                Intrinsics.checkNotNullExpressionValue(obj, "extensionJson.optString(KEY_FallbackLink_1)");
                boolean z = false;
                // Example: {"fallback_link":"","FallbackLink":"b"} gives "b", while a non-empty
                // fallback_link always wins; with both missing the link stays empty.
                boolean z2 = obj.length() > 0;
                Object obj2 = "";
                if (z2) {
                    obj2 = jSONObject.optString("fallback_link");
                } else {
                    String obj3 = jSONObject.optString("FallbackLink");
                    Intrinsics.checkNotNullExpressionValue(obj3, "extensionJson.optString(KEY_FallbackLink_2)");
                    if (obj3.length() > 0) {
                        z = true;
                    }
                    if (z) {
                        obj2 = jSONObject.optString("FallbackLink");
                    }
                }

                return new Extension(Integer.valueOf(optInt), Integer.valueOf(optInt2), optString, optString2, optString3, parse, (String) obj2);

            }


        }

        /**
         * Field-by-field equality over all seven fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Extension) {
                    Extension extension = (Extension) obj;
                    if (Intrinsics.areEqual((Object) this.imageHeight, (Object) extension.imageHeight) && Intrinsics.areEqual((Object) this.imageWidth, (Object) extension.imageWidth) && Intrinsics.areEqual((Object) this.imageUrl, (Object) extension.imageUrl) && Intrinsics.areEqual((Object) this.deeplink, (Object) extension.deeplink) && Intrinsics.areEqual((Object) this.type, (Object) extension.type) && Intrinsics.areEqual((Object) this.adVerifications, (Object) extension.adVerifications) && Intrinsics.areEqual((Object) this.fallbackLink, (Object) extension.fallbackLink)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the seven fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {

            Integer num = this.imageHeight;
            int i = 0;
            int hashCode = (num != null ? num.hashCode() : 0) * 31;
            Integer num2 = this.imageWidth;
            int hashCode2 = (hashCode + (num2 != null ? num2.hashCode() : 0)) * 31;
            String str = this.imageUrl;
            int hashCode3 = (hashCode2 + (str != null ? str.hashCode() : 0)) * 31;
            String str2 = this.deeplink;
            int hashCode4 = (hashCode3 + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.type;
            int hashCode5 = (hashCode4 + (str3 != null ? str3.hashCode() : 0)) * 31;
            AdVerifications adVerifications2 = this.adVerifications;
            int hashCode6 = (hashCode5 + (adVerifications2 != null ? adVerifications2.hashCode() : 0)) * 31;
            String str4 = this.fallbackLink;
            if (str4 != null) {
                i = str4.hashCode();
            }
            return hashCode6 + i;
        }

        public String toString() {
            return "Extension(ImageHeight=" + this.imageHeight + ", ImageWidth=" + this.imageWidth + ", ImageUrl=" + this.imageUrl + ", Deeplink=" + this.deeplink + ", type=" + this.type + ", AdVerifications=" + this.adVerifications + ", FallbackLink=" + this.fallbackLink + ")";
        }
    }

    /**
     * Verification data of an extension: tracking events, the raw script resource, the vendor and
     * the verification parameters.
     */
    public static final class AdVerifications {

        public final TrackingEvents trackingEvents;
        /**
         * Kept as raw JSON; getVerificationScript reads its "content" key directly.
         */
        public final JSONObject javaScriptResource;
        public final String vendor;
        public final String verificationParameters;

        public static final AdVerificationsParser parser = new AdVerificationsParser(null);

        public AdVerifications(TrackingEvents trackingEvents, JSONObject javaScriptResource, String vendor, String verificationParameters) {

            this.trackingEvents = trackingEvents;
            this.javaScriptResource = javaScriptResource;
            this.vendor = vendor;
            this.verificationParameters = verificationParameters;
        }

        public final JSONObject getJavaScriptResource() {
            return this.javaScriptResource;
        }

        public final String getVendor() {
            return this.vendor;
        }

        public final String getVerificationParameters() {
            return this.verificationParameters;
        }

        public AdVerifications(TrackingEvents trackingEvents, JSONObject javaScriptResource, String vendor, String verificationParameters, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: each set bit in mask replaces the matching argument with null,
            // and mask 15 nulls all four.
            this((mask & 1) != 0 ? null : trackingEvents, (mask & 2) != 0 ? null : javaScriptResource, (mask & 4) != 0 ? null : vendor, (mask & 8) != 0 ? null : verificationParameters);
        }

        public AdVerifications() {
            this(null, null, null, null, 15, null);
        }

        public static final class AdVerificationsParser {

            public AdVerificationsParser() { }

            public /* synthetic */ AdVerificationsParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; all reads go through the nested "Verification" object,
             * not the given object itself.
             */
            public final AdVerifications parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                JSONObject optJSONObject = jSONObject.optJSONObject("Verification");
                // A missing or non-object "Verification" is replaced by an empty object, so the
                // reads below still run and give null tracking events and script and empty vendor
                // and parameters.
                if (optJSONObject == null) {
                    optJSONObject = new JSONObject();
                }
                TrackingEvents parse = TrackingEvents.parser.parse(optJSONObject.optJSONObject("TrackingEvents"));
                JSONObject optJSONObject2 = optJSONObject.optJSONObject("JavaScriptResource");
                String optString = optJSONObject.optString("vendor");
                return new AdVerifications(parse, optJSONObject2,
                        optString, optJSONObject.optString("VerificationParameters"));
            }


        }

        /**
         * Field-by-field equality over the four fields with null-tolerant comparison.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof AdVerifications) {
                    AdVerifications adVerifications = (AdVerifications) obj;
                    if (Intrinsics.areEqual( this.trackingEvents, adVerifications.trackingEvents) && Intrinsics.areEqual( this.javaScriptResource, adVerifications.javaScriptResource) && Intrinsics.areEqual( this.vendor, adVerifications.vendor) && Intrinsics.areEqual( this.verificationParameters, adVerifications.verificationParameters)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the four fields in order with multiplier 31 and 0 for null fields.
         */
        public int hashCode() {
            TrackingEvents trackingEvents2 = this.trackingEvents;
            int i = 0;
            int hashCode = (trackingEvents2 != null ? trackingEvents2.hashCode() : 0) * 31;
            JSONObject jSONObject = this.javaScriptResource;
            int hashCode2 = (hashCode + (jSONObject != null ? jSONObject.hashCode() : 0)) * 31;
            String str = this.vendor;
            int hashCode3 = (hashCode2 + (str != null ? str.hashCode() : 0)) * 31;
            String str2 = this.verificationParameters;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode3 + i;
        }

        public String toString() {
            return "AdVerifications(TrackingEvents=" + this.trackingEvents + ", JavaScriptResource=" + this.javaScriptResource + ", vendor=" + this.vendor + ", VerificationParameters=" + this.verificationParameters + ")";
        }
    }

    /**
     * Tracking urls grouped by event name, looked up by VastJsonData.getTrackingUrls.
     */
    public static final class TrackingEvents {

        public final Map<String, List<String>> map;

        public static final TrackingEventsParser parser = new TrackingEventsParser(null);

        public TrackingEvents(Map<String, ? extends List<String>> map2) {

            // The map is stored as given, by reference; from the parser it is a LinkedHashMap that
            // keeps events in first-seen order.
            this.map = (Map<String, List<String>>) (Map) map2;
        }

        public final Map<String, List<String>> getMap() {
            return this.map;
        }

        public TrackingEvents(Map map2, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: bit 1 in mask replaces the map with null, as the no-argument
            // constructor does.
            this((mask & 1) != 0 ? null : map2);
        }

        public TrackingEvents() {
            this(null, 1, null);
        }

        public static final class TrackingEventsParser {

            public TrackingEventsParser() { }

            public /* synthetic */ TrackingEventsParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // groups the "content" urls of every "Tracking" entry by its "event"
            public final TrackingEvents parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                Map linkedHashMap = new LinkedHashMap();
                // Only a "Tracking" array is read; a single "Tracking" object gives no array here
                // and the map stays empty.
                JSONArray optJSONArray = jSONObject.optJSONArray("Tracking");

                if (optJSONArray == null) {
                    optJSONArray = new JSONArray();
                }
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tracking = optJSONArray.optJSONObject(i);
                    String event = tracking.optString("event");
                    String content = tracking.optString("content");
                    // Example: entries start with a, start with b and complete with c give a map
                    // of start to [a, b] and complete to [c], keeping first-seen key order.
                    if (linkedHashMap.containsKey(event)) {
                        List list = (List) linkedHashMap.get(event);
                        if (list != null) {
                            Intrinsics.checkNotNullExpressionValue(content, "content");
                            list.add(content);
                        }
                    } else {
                        List arrayList = new ArrayList();
                        Intrinsics.checkNotNullExpressionValue(content, "content");
                        arrayList.add(content);
                        Intrinsics.checkNotNullExpressionValue(event, "event");

                        linkedHashMap.put(event, arrayList);
                    }
                }
                return new TrackingEvents(linkedHashMap);
            }

        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof TrackingEvents) {
                    // Map equality ignores insertion order but compares each event's list in
                    // order.
                    if (Intrinsics.areEqual((Object) this.map, (Object) ((TrackingEvents) obj).map)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            Map<String, List<String>> map2 = this.map;
            return map2 != null ? map2.hashCode() : 0;
        }

        public String toString() {
            return "TrackingEvents(map=" + this.map + ")";
        }
    }


    /**
     * Click data of a Linear: the tracking list and the click-through text, both required to be
     * non-null.
     */
    public static final class VideoClicks {

        public final List<String> clickTracking;
        public final String clickThrough;

        public static final VideoClicksParser parser = new VideoClicksParser(null);

        /**
         * Both arguments throw when null; the parser always supplies a list and optString text.
         */
        public VideoClicks(List<String> clickTracking, String clickThrough) {
            Intrinsics.checkNotNullParameter(clickTracking, "ClickTracking");
            Intrinsics.checkNotNullParameter(clickThrough, "ClickThrough");
            this.clickTracking = clickTracking;
            this.clickThrough = clickThrough;
        }

        public final String getClickThrough() {
            return this.clickThrough;
        }

        public final List<String> getClickTracking() {
            return this.clickTracking;
        }

        public static final class VideoClicksParser {

            public VideoClicksParser() { }

            public /* synthetic */ VideoClicksParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; ClickTracking may be an array of objects or strings, or
             * a single string.
             */
            public final VideoClicks parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }

                String optString = jSONObject.optString("ClickThrough");
                List arrayList = new ArrayList();
                if (jSONObject.opt("ClickTracking") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("ClickTracking");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        // Object entries contribute their "content" value and string entries
                        // themselves; other entry types are dropped.
                        if (optJSONArray.opt(i) instanceof JSONObject) {
                            String item = optJSONArray.optJSONObject(i).optString("content");
                            Intrinsics.checkNotNullExpressionValue(item, "item");
                            arrayList.add(item);
                        } else if (optJSONArray.opt(i) instanceof String) {
                            String item2 = optJSONArray.optString(i);
                            Intrinsics.checkNotNullExpressionValue(item2, "item");
                            arrayList.add(item2);
                        }
                    }
                } else if (jSONObject.opt("ClickTracking") instanceof String) {
                    String item3 = jSONObject.optString("ClickTracking");
                    if (!Intrinsics.areEqual((Object) item3, (Object) "")) {
                        Intrinsics.checkNotNullExpressionValue(item3, "item");
                        arrayList.add(item3);
                    }
                }
                Intrinsics.checkNotNullExpressionValue(optString, "ClickThrough");
                return new VideoClicks(arrayList, optString);
            }

        }

        /**
         * Equality over the tracking list, in order, and the click-through text.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof VideoClicks) {
                    VideoClicks videoClicks = (VideoClicks) obj;
                    if (Intrinsics.areEqual( this.clickTracking, videoClicks.clickTracking) && Intrinsics.areEqual( this.clickThrough, videoClicks.clickThrough)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            List<String> list = this.clickTracking;
            int i = 0;
            int hashCode = (list != null ? list.hashCode() : 0) * 31;
            String str = this.clickThrough;
            if (str != null) {
                i = str.hashCode();
            }
            return hashCode + i;
        }

        public String toString() {
            return "VideoClicks(ClickTracking=" + this.clickTracking + ", ClickThrough=" + this.clickThrough + ")";
        }
    }

    /**
     * One companion; width and height are primitive ints, so VastJsonData's companion size getters
     * stop at the first creative that has any CompanionAds.
     */
    public static final class CompanionAds {

        public final String htmlResource;
        public final int width;
        public final int height;


        /**
         * Kept as raw JSON; no getter here reads it.
         */
        public final JSONObject trackingEvents;
        public final String clickThrough;
        public final StaticResource staticResource;
        public final String id;
        public final String clickTracking;


        public static final CompanionAdsParser parser = new CompanionAdsParser(null);

        public CompanionAds(String htmlResource, int width, int height, JSONObject trackingEvents, String clickThrough, StaticResource staticResource, String id, String clickTracking) {

            this.htmlResource = htmlResource;
            this.width = width;
            this.height = height;
            this.trackingEvents = trackingEvents;
            this.clickThrough = clickThrough;
            this.staticResource = staticResource;
            this.id = id;
            this.clickTracking = clickTracking;
        }

        public final String getHtmlResource() {
            return this.htmlResource;
        }

        public final int getHeight() {
            return this.height;
        }

        public final StaticResource getStaticResource() {
            return this.staticResource;
        }

        public final int getWidth() {
            return this.width;
        }

        public CompanionAds(String htmlResource, int width, int height, JSONObject trackingEvents, String clickThrough, StaticResource staticResource, String id, String clickTracking, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Marker constructor: each set bit in mask replaces the matching argument, with 0 for
            // the two int sizes and null otherwise; mask 255 covers all eight.
            this((mask & 1) != 0 ? null : htmlResource, (mask & 2) != 0 ? 0 : width, (mask & 4) != 0 ? 0 : height, (mask & 8) != 0 ? null : trackingEvents, (mask & 16) != 0 ? null : clickThrough, (mask & 32) != 0 ? null : staticResource, (mask & 64) != 0 ? null : id, (mask & 128) != 0 ? null : clickTracking);
        }

        public CompanionAds() {
            this(null, 0, 0, null, null, null, null, null, 255, null);
        }


        public static final class CompanionAdsParser {

            public CompanionAdsParser() { }

            public /* synthetic */ CompanionAdsParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // with a "Companion" array the last object entry is used
            public final CompanionAds parse(JSONObject jSONObject) {
                JSONObject jSONObject2;
                if (jSONObject == null) {
                    return null;
                }
                // Empty fallback object: when no array entry is an object, or "Companion" is
                // missing, the reads below give empty text, zero sizes and null nested values.
                JSONObject jSONObject3 = new JSONObject();

                if (jSONObject.opt("Companion") instanceof JSONArray) {
                    JSONArray optJSONArray = jSONObject.optJSONArray("Companion");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    int length = optJSONArray.length();
                    JSONObject jSONObject4 = jSONObject3;
                    for (int i = 0; i < length; i++) {
                        // Each object entry overwrites the previous choice; for
                        // [{"width":300},"x",{"width":320}] the string is skipped and width 320 is
                        // used.
                        if (optJSONArray.opt(i) instanceof JSONObject) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            Intrinsics.checkNotNullExpressionValue(optJSONObject, "array.optJSONObject(i)");
                            jSONObject4 = optJSONObject;
                        }
                    }
                    jSONObject2 = jSONObject4;
                } else {
                    jSONObject2 = jSONObject.optJSONObject("Companion");
                    if (jSONObject2 == null) {
                        jSONObject2 = new JSONObject();
                    }
                }

                String optString = jSONObject2.optString("HTMLResource");
                // An explicit fallback of 0 is passed for the sizes, matching the zero a missing
                // companion gets.
                int optInt = jSONObject2.optInt("width", 0);
                int optInt2 = jSONObject2.optInt("height", 0);
                // Arguments follow the constructor order: HTMLResource, width, height,
                // TrackingEvents, click-through, StaticResource, id, click-tracking.
                return new CompanionAds(optString, optInt, optInt2, jSONObject2.optJSONObject("TrackingEvents"), jSONObject2.optString("CompanionClickThrough"), StaticResource.parser.parse(jSONObject2.optJSONObject("StaticResource")), jSONObject2.optString("id"), jSONObject2.optString("CompanionClickTracking"));
            }


        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof CompanionAds) {
                    CompanionAds companionAds = (CompanionAds) obj;
                    // Sizes are compared as primitives; the other fields use null-tolerant
                    // equality.
                    if (Intrinsics.areEqual( this.htmlResource, companionAds.htmlResource) && this.width == companionAds.width && this.height == companionAds.height && Intrinsics.areEqual( this.trackingEvents, companionAds.trackingEvents) && Intrinsics.areEqual( this.clickThrough, companionAds.clickThrough) && Intrinsics.areEqual( this.staticResource, companionAds.staticResource) && Intrinsics.areEqual( this.id, companionAds.id) && Intrinsics.areEqual( this.clickTracking, companionAds.clickTracking)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            String str = this.htmlResource;
            int i = 0;
            // The ints are added directly; for null htmlResource, width 300 and height 250 this
            // starts as ((0*31+300)*31+250)*31 before the remaining fields are folded in.
            int hashCode = (((((str != null ? str.hashCode() : 0) * 31) + this.width) * 31) + this.height) * 31;
            JSONObject jSONObject = this.trackingEvents;
            int hashCode2 = (hashCode + (jSONObject != null ? jSONObject.hashCode() : 0)) * 31;
            String str2 = this.clickThrough;
            int hashCode3 = (hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31;
            StaticResource staticResource2 = this.staticResource;
            int hashCode4 = (hashCode3 + (staticResource2 != null ? staticResource2.hashCode() : 0)) * 31;
            String str3 = this.id;
            int hashCode5 = (hashCode4 + (str3 != null ? str3.hashCode() : 0)) * 31;
            String str4 = this.clickTracking;
            if (str4 != null) {
                i = str4.hashCode();
            }
            return hashCode5 + i;
        }

        public String toString() {
            return "CompanionAds(HTMLResource=" + this.htmlResource + ", width=" + this.width + ", height=" + this.height + ", TrackingEvents=" + this.trackingEvents + ", CompanionClickThrough=" + this.clickThrough + ", StaticResource=" + this.staticResource + ", id=" + this.id + ", CompanionClickTracking=" + this.clickTracking + ")";
        }
    }

    /**
     * Static resource of an icon or companion: its creative type and its content text.
     */
    public static final class StaticResource {

        public final String creativeType;
        public final String content;

        public static final StaticResourceParser parser = new StaticResourceParser(null);

        public StaticResource(String creativeType, String content) {

            this.creativeType = creativeType;
            this.content = content;
        }

        public final String getContent() {
            return this.content;
        }

        public final String getCreativeType() {
            return this.creativeType;
        }

        public StaticResource(String creativeType, String content, int mask, DefaultConstructorMarker defaultConstructorMarker) {

            // Marker constructor: each set bit in mask replaces the matching argument with null,
            // and mask 3 nulls both.
            this((mask & 1) != 0 ? null : creativeType, (mask & 2) != 0 ? null : content);
        }

        public StaticResource() {
            this(null, null, 3, null);
        }

        public static final class StaticResourceParser {

            public StaticResourceParser() { }

            public /* synthetic */ StaticResourceParser(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns null for null input; otherwise both fields come from optString and are never
             * null.
             */
            public final StaticResource parse(JSONObject jSONObject) {
                if (jSONObject == null) {
                    return null;
                }
                String creativeType = jSONObject.optString("creativeType");
                String content = jSONObject.optString("content");
                return new StaticResource(creativeType, content);
            }

        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof StaticResource) {
                    StaticResource staticResource = (StaticResource) obj;
                    if (Intrinsics.areEqual( this.creativeType, staticResource.creativeType) && Intrinsics.areEqual( this.content, staticResource.content)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        /**
         * With both fields null the hash is 0; otherwise creativeType's hash times 31 plus
         * content's hash.
         */
        public int hashCode() {
            String str = this.creativeType;
            int i = 0;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.content;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode + i;
        }

        public String toString() {
            return "StaticResource(creativeType=" + this.creativeType + ", content=" + this.content + ")";
        }
    }



    /**
     * Top-level parsing plus two helpers for keys that may hold one object or an array of objects;
     * it keeps no state.
     */
    public static final class VastParser {

        public VastParser() { }

        public /* synthetic */ VastParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Walks root, then "VAST", then "Ad", then "InLine" and "Wrapper"; any missing level
         * leaves the later values null, and a non-object "Ad" is not read.
         */
        public final VastJsonData parse(JSONObject root) {
            if (root == null) {
                // A null root gives empty version and id and no ads, the same result as the
                // no-argument constructor.
                return new VastJsonData(null, null, null, null, 15, null);
            }

            JSONObject vast = root.optJSONObject("VAST");

            Object version = vast != null ? vast.opt("version") : null;

            JSONObject ad = vast != null ? vast.optJSONObject("Ad") : null;

            Object id = ad != null ? ad.opt("id") : null;
            JSONObject inLine = ad != null ? ad.optJSONObject("InLine") : null;
            JSONObject wrapper = ad != null ? ad.optJSONObject("Wrapper") : null;

            // String.valueOf turns a missing version or id into the text "null", unlike the empty
            // strings of the null-root path; a numeric id 3 becomes "3".
            return new VastJsonData(String.valueOf(version),
                String.valueOf(id),
                InLine.parser.parse(inLine),
                Wrapper.parser.parse(wrapper));
        }

        // like forEachValue, but only JSONObject values reach the block
        public final void forEachJsonObject(String arrayKey, String objKey, JSONObject obj, Function1<? super JSONObject, Unit> block) {
            Intrinsics.checkNotNullParameter(arrayKey, "arrayKey");
            Intrinsics.checkNotNullParameter(objKey, "objKey");
            Intrinsics.checkNotNullParameter(block, "block");

            // Wraps the block so that forEachValue's values pass through a JSONObject type check
            // first.
            forEachValue(arrayKey, objKey, obj, new JsonObjectFilter(block));
        }

        // calls the block with the objKey value of the arrayKey object, or of every object when arrayKey holds an array
        public final void forEachValue(String arrayKey, String objKey, JSONObject jol, Function1<Object, Unit> block) {
            Intrinsics.checkNotNullParameter(arrayKey, "arrayKey");
            Intrinsics.checkNotNullParameter(objKey, "objKey");
            Intrinsics.checkNotNullParameter(block, "block");
            JSONObject jSONObject = jol;
            if (jSONObject == null) {
                return;
            }
            // Example: {"Icons":[{"Icon":{}},{"x":1}]} with arrayKey "Icons" and objKey "Icon"
            // calls the block once, because the second element has no "Icon" value.
            if (jSONObject.opt(arrayKey) instanceof JSONArray) {
                JSONArray array = jSONObject.optJSONArray(arrayKey);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    // Non-object array elements give null and are skipped, as are objects without
                    // objKey.
                    JSONObject element = array.optJSONObject(i);

                    if (element != null) {
                        Object value = element.opt(objKey);
                        if (value != null) {
                            block.invoke(value);
                        }
                    }
                }

            } else {
                // Non-array path: optJSONObject returns null for a missing key or a non-object
                // value, in which case the block is never called.
                JSONObject element2 = jSONObject.optJSONObject(arrayKey);

                if (element2 != null) {
                    Object value2 = element2.opt(objKey);
                    if (value2 != null) {
                        block.invoke(value2);
                    }
                }
            }
        }

        /**
         * Adapter that lets an object-only block sit behind forEachValue's Object callback,
         * dropping values of any other type.
         */
        static final class JsonObjectFilter extends Lambda<Unit> implements Function1<Object, Unit> {
            final Function1<? super JSONObject, Unit> block;

            JsonObjectFilter(Function1<? super JSONObject, Unit> function1) {
                super(1);
                this.block = function1;
            }

            @Override
            public Unit invoke(Object obj) {
                // forEachValue passes only non-null values, so this check holds for calls made
                // from there.
                Intrinsics.checkNotNullParameter(obj, "any");
                if (obj instanceof JSONObject) {
                    this.block.invoke((JSONObject) obj);
                }
                return Unit.INSTANCE;
            }
        }

    }
}
