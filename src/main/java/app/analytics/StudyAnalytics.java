package app.analytics;

import app.core.impl.EventFactory;

/**
 * Each method builds one named download event from its arguments and sends it right away.
 */
public final class StudyAnalytics {
   public static final StudyAnalytics INSTANCE = new StudyAnalytics();

   public final void logDuaDownload(String result, String id, String reason) {
      EventFactory.create("download_dua_page").put("result", result).put("content", id).put("reason", reason).report();
   }

   public final void logQuranDownload(String act, String reason) {
      EventFactory.create("download_quran_page").put("act", act).put("reason", reason).report();
   }

   public final void logStudyContentDownload(String result, String id, String reason) {
      EventFactory.create("study_content_download_act").put("result", result).put("content", id).put("reason", reason).report();
   }
}
