/*
 * Declares an empty final class that only implements ConfigMarker.
 */
package app.net.http;

import app.net.api.ConfigMarker;

public final class EventTrackAdapter implements ConfigMarker {
}
