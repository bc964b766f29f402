/*
 * Marker type that lets an install source be registered and looked up as ChannelReader.
 */
package app.install.config;

import com.app.feature.install.info.source.InstallSource;

public interface ChannelReader extends InstallSource {
}
