/*
 * A one-argument Kotlin function that fills an EventBuilder with the fields of a resource download
 * result. ResourceUpdateFlow creates it and passes it to EventTracker.track. The Object overload
 * casts its argument and returns Unit. err_code is always reported as "0".
 */
package app.resource.fetch;

import app.core.api.EventBuilder;
import app.cache.model.Project;
import app.offline.manager.log.PathResolver;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReportBlock extends Lambda implements Function1 {
    public final String $page;
    public final Project $project;
    public final String $tagId;
    public final boolean $isPatch;

    /**
     * Argument order is tag id, page, patch flag, project, which differs from the field order.
     */
    public ReportBlock(String str, String str2, boolean z, Project project) {
        super(1);
        this.$tagId = str;
        this.$page = str2;
        this.$isPatch = z;
        this.$project = project;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((EventBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(EventBuilder reportBuilder) {
        reportBuilder.put("tag_id", this.$tagId);
        reportBuilder.put("page", this.$page);
        reportBuilder.put("page_from", this.$isPatch ? "patch" : "full");
        reportBuilder.put("type", PathResolver.typeName(this.$project.getType()));
        reportBuilder.put("err_code", "0");
    }
}
