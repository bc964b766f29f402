/*
 * Empty ChannelParser implementation that declares no members of its own.
 */
package app.common.install.walle.parser;

import app.common.install.api.parser.ChannelParser;

public class WalleV2Parser implements ChannelParser {
}
