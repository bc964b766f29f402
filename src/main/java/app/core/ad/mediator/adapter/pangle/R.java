package app.core.ad.mediator.adapter.pangle;

/** Ids of the Pangle native ad's host views, as the adapter's own R named them. */
public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int nativeContainer = com.selbelix.R.id.av_nativeContainer;
        public static final int mediaContainer = com.selbelix.R.id.av_mediaContainer;
        public static final int appIcon = com.selbelix.R.id.av_appIcon;
        public static final int headline = com.selbelix.R.id.av_headline;
        public static final int body = com.selbelix.R.id.av_body;
        public static final int callToAction = com.selbelix.R.id.av_callToAction;
        public static final int choicesContainer = com.selbelix.R.id.av_choicesContainer;
        public static final int close = com.selbelix.R.id.av_close;
    }
}
