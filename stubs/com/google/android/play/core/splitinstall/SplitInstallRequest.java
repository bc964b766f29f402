// Stand-in for Play Core's SplitInstallRequest: the modules and languages to install.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SplitInstallRequest {
    private final List<String> modules;
    private final List<Locale> languages;

    private SplitInstallRequest(Builder b) {
        modules = b.modules;
        languages = b.languages;
    }

    public static Builder newBuilder() { return new Builder(); }

    public List<String> getModuleNames() { return modules; }

    public List<Locale> getLanguages() { return languages; }

    public static final class Builder {
        private final List<String> modules = new ArrayList<>();
        private final List<Locale> languages = new ArrayList<>();

        public Builder addModule(String name) { modules.add(name); return this; }

        public Builder addLanguage(Locale locale) { languages.add(locale); return this; }

        public SplitInstallRequest build() { return new SplitInstallRequest(this); }
    }
}
