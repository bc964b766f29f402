/*
 * Empty class whose only shown use is as the type of SkuParams' last constructor argument.
 */
package billing.model;

public final class SkuParamsMarker {
}
