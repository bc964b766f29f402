/*
 * Mutable pair of an active flag and a message describing a provider's status. Both can be changed
 * after construction through the setters.
 */
package app.ad.mediator.model;

public final class AdStatus {
    private boolean active;
    private String message;

    public AdStatus(boolean active, String message) {
        this.active = active;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
