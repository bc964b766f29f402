package app.resource.fetch;

import app.offline.resource.manager.log.ReportBuilder;
import app.cache.model.Project;
import offline.util.ResourcePaths;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Fills the fl_resource_d_result report. tag_id is the project id, with null given as "".
 */
public final class ReportBlock extends Lambda implements Function1 {
    public final String $page;
    public final Project $project;
    public final String $tagId;
    public final boolean $isPatch;

    public ReportBlock(String str, String str2, boolean z, Project project) {
        super(1);
        this.$tagId = str;
        this.$page = str2;
        this.$isPatch = z;
        this.$project = project;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((ReportBuilder) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(ReportBuilder reportBuilder) {
        reportBuilder.add("tag_id", this.$tagId);
        reportBuilder.add("page", this.$page);
        // The patch/full label follows the same non-empty diff URL rule as ResourceUpdateFlow.
        reportBuilder.add("page_from", this.$isPatch ? "patch" : "full");
        reportBuilder.add("type", ResourcePaths.typeName(this.$project.getType()));
        // This report is only sent from the update step, so the error code is always "0".
        reportBuilder.add("err_code", "0");
    }
}
