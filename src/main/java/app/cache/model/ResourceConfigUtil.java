/*
 * Turns a ResourceConfig's projects into compact strings of the form id`uTime, with a third md5
 * part in the joined form, for compact storage or comparison. Both helpers accept only a non-null
 * receiver.
 */
package app.cache.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ResourceConfigUtil {
    // Joins the projects as "id`uTime`fullMd5", separated by commas.
    public static final String serializeProjects(ResourceConfig resourceConfig) {
        Intrinsics.checkNotNullParameter(resourceConfig, "<this>");
        StringBuilder times = new StringBuilder();
        // A null project list yields the empty string, the same as an empty list.
        List<Project> projects = resourceConfig.getProjects();
        if (projects != null) {
            for (Project project : projects) {
                // A comma goes before every entry but the first: projects a/10/m1 and b/20/m2 give
                // "a`10`m1,b`20`m2".
                if (times.length() > 0) {
                    times.append(",");
                }
                // A null id or md5 is appended by StringBuilder as the text null, unlike
                // extractProjectId, which returns empty for a null id.
                times.append(project.getId());
                times.append("`");
                times.append(project.getUTime());
                times.append("`");
                times.append(project.getFullMd5());
            }
        }
        String obj = times.toString();
        Intrinsics.checkNotNullExpressionValue(obj, "times.toString()");
        return obj;
    }

    // Returns "id`uTime", or an empty string when the id is missing.
    public static final String extractProjectId(Project project) {
        String withSeparator;
        String withTime;
        Intrinsics.checkNotNullParameter(project, "<this>");
        String id = project.getId();
        String str = "";
        // The concatenations never yield null, so only a null id leads to the empty result; id "p"
        // with uTime 7 gives "p`7".
        if (id != null && (withSeparator = Intrinsics.stringPlus(id, "`")) != null && (withTime = Intrinsics.stringPlus(withSeparator, project.getUTime())) != null) {
            str = withTime;
        }
        return str;
    }
}
