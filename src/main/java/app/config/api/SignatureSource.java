/*
 * Supplies the signature string; VersionSignature is the default that ConfigSettings uses.
 */
package app.config.api;

public interface SignatureSource {
    String getSignature();
}
