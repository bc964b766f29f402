package app.common.install.api.parser;

/** Marker of a parser of packed channel info. */
public interface ChannelParser {
}
