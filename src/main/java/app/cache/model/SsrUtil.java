/*
 * Derives strings from SSR projects: an HTML file name for one project, and id`uTime keys, either
 * for one project or joined for a whole config. Each joined entry has the same form
 * extractSsrProjectId returns, except that a null id appears as the text null instead of empty.
 */
package app.cache.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SsrUtil {
    // Returns "id_uTime.html", or an empty string when the id is missing.
    public static final String getHtmlName(SsrProject ssrProject) {
        String withSeparator;
        String withTime;
        String withSuffix;
        Intrinsics.checkNotNullParameter(ssrProject, "<this>");
        String id = ssrProject.getId();
        String str = "";
        // The concatenations never yield null, so only a null id gives the empty name; id "home"
        // with uTime 5 gives "home_5.html".
        if (id != null && (withSeparator = Intrinsics.stringPlus(id, "_")) != null && (withTime = Intrinsics.stringPlus(withSeparator, ssrProject.getUTime())) != null && (withSuffix = Intrinsics.stringPlus(withTime, ".html")) != null) {
            str = withSuffix;
        }
        return str;
    }

    // Joins the projects as "id`uTime", separated by commas.
    public static final String serializeSsrProjects(SsrConfig ssrConfig) {
        Intrinsics.checkNotNullParameter(ssrConfig, "<this>");
        StringBuilder times = new StringBuilder();
        List<SsrProject> projects = ssrConfig.getProjects();
        // A null project list yields the empty string, the same as an empty list.
        if (projects != null) {
            for (SsrProject ssrProject : projects) {
                // A comma goes before every entry but the first: projects a/10 and b/20 give
                // "a`10,b`20".
                if (times.length() > 0) {
                    times.append(",");
                }
                times.append(ssrProject.getId());
                times.append("`");
                times.append(ssrProject.getUTime());
            }
        }
        String obj = times.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "times.toString()");
        return obj;
    }

    // Returns "id`uTime", or an empty string when the id is missing.
    public static final String extractSsrProjectId(SsrProject ssrProject) {
        String withSeparator;
        String withTime;
        Intrinsics.checkNotNullParameter(ssrProject, "<this>");
        String id = ssrProject.getId();
        String str = "";
        // Only a null id leads to the empty result; id "home" with uTime 5 gives "home`5".
        if (id != null && (withSeparator = Intrinsics.stringPlus(id, "`")) != null && (withTime = Intrinsics.stringPlus(withSeparator, ssrProject.getUTime())) != null) {
            str = withTime;
        }
        return str;
    }
}
