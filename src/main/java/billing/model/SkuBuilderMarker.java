/*
 * Empty class whose only shown use is as the type of SkuBuilder's ignored constructor argument.
 */
package billing.model;

public final class SkuBuilderMarker {
}
