/*
 * Holds one lazily created SourceDecoder named "ATV", reachable through a process-wide singleton.
 */
package app.install.info;

import com.app.feature.install.api.SourceDecoder;
import com.app.feature.install.codec.TextDecoder;
import com.app.feature.install.codec.TextFormatter;

public class AtvSourceHolder {
    /**
     * Volatile so that a thread skipping the lock still sees a fully constructed holder.
     */
    public static volatile AtvSourceHolder instance;
    public SourceDecoder atvSource = new SourceDecoder() {
        @Override
        public String decode(String value) {
            // Decodes first and formats the decoded text second; swapping the two calls would
            // format undecoded input.
            return TextFormatter.format(TextDecoder.decode(value));
        }

        @Override
        public String getName() {
            return "ATV";
        }
    };

    public static AtvSourceHolder getInstance() {
        // Double-checked locking: the second null test inside the lock stops two racing threads
        // from each creating a holder.
        if (instance == null) {
            synchronized (AtvSourceHolder.class) {
                if (instance == null) {
                    instance = new AtvSourceHolder();
                }
            }
        }
        return instance;
    }

    public SourceDecoder getAtvSource() {
        return this.atvSource;
    }
}
