/*
 * Holds the settings of one ad request: unit id, network, type, label, priority, extra text and
 * loader. Requests are built through the nested Builder, whose fluent setters each return the
 * builder for chaining. build copies the builder's fields into a new request, so later changes to
 * the builder do not touch requests already built. Fields left unset stay null, and priority stays
 * 0.
 */
package app.ad.mediator.model;

import app.ad.mediation.ConfigHolder;

public class AdRequest2 {
    private String unitId;
    private String network;
    private String type;
    private ConfigHolder loader;
    private String label;
    private int priority;
    private String extra;

    /**
     * Reusable: each build call creates a separate request from the current values.
     */
    public static class Builder {
        private String unitId;
        private String network;
        private String type;
        private ConfigHolder loader;
        private String label;
        private int priority;
        private String extra;

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder network(String network) {
            this.network = network;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        // The loader is not stored by the builder.
        public Builder loader(ConfigHolder provider) {
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Copies field by field. The request has no setters, so these values stay fixed after
         * build.
         */
        public AdRequest2 build() {
            AdRequest2 request = new AdRequest2();
            request.priority = priority;
            request.unitId = unitId;
            request.network = network;
            request.type = type;
            request.label = label;
            request.loader = loader;
            request.extra = extra;
            return request;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getNetwork() {
        return network;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public ConfigHolder getLoader() {
        return loader;
    }

    public String getUnitId() {
        return unitId;
    }
}
