/*
 * Empty V2Reader implementation that adds no fields or methods of its own.
 */
package app.common.install.walle.reader;

import app.common.install.api.apk.V2Reader;

public class WalleV2Reader implements V2Reader {
}
