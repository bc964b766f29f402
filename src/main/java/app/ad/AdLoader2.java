/*
 * Loads ads for one placement and hands results to subclasses through the abstract onAdLoaded and
 * onLoadFailed hooks. loadAd throttles calls, serves a result parked in the shared static adCache,
 * or else calls requestAd, which builds an AdRequest2 whose LoadCallback receives the response.
 * The callback branches on adType: splash responses reconcile the splash mate lists kept in
 * preferences, cache and prefetch creatives and pick one ad by priority weight; interstitial and
 * reward ads are delivered or cached with their video downloaded; other types are parked in
 * adCache. adType, videoId and listener must be set before a request, since the callback reads
 * them when the response arrives.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Image;
import com.torrono.sdk.core.data.model.old.CylaLixInfo;
import com.torrono.sdk.core.data.model.old.Video;
import com.torrono.sdk.response.AdResponse;
import com.torrono.sdk.response.SplashMate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import app.cache2.FileNameUtils;
import app.cache.ad.AdCacheManager2;
import app.download.task3.DownloadManager;
import app.download.core2.BaseTask;
import app.download.core2.DownloadTask;
import app.ad.params.RequestParams;
import t.n.a.ads.AdLoadListener;
import t.n.a.ads.VolumeListener;
import sdk.ads.core.download.DownloadRequestFactory;
import app.ads.sdk.net.db.DownloadDao;
import app.ads.sdk.net.model.DownloadInfo;
import app.ads.sdk.net.request.base.RequestBuilder;
import ad.support.CollectionUtils;
import ad.support.Logger;
import com.torrono.sdk.core.base.util.old.PreferUtil;
import app.vast.parse.VastJsonData;
import app.vast.parse.VastParser;

/**
 * Subclasses must assign adType before calling requestAd, loadAd or setListener, because requestAd
 * and the callback call equals on it directly. The strings compared are "splash", "interstitial"
 * and "reward"; any other value takes the generic path that only parks the ad in adCache.
 */
public abstract class AdLoader2 {
    public final Context context;
    public String placementId;
    public String adType;//广告类型
    /**
     * The ad last prepared for showing; isReady reports on it. The callback replaces it only for
     * preload requests in the splash, interstitial and reward paths, but on every response in the
     * generic path, where a null result sets it to null.
     */
    public AdContent currentAd;
    /**
     * Static, so shared by every loader instance and keyed by placement id. Only the generic
     * ad-type path writes to it. loadAd consumes an entry once and removes it, which lets the
     * result of a background request be served by a later loadAd.
     */
    public static Map<String, AdContent> adCache = new HashMap<String, AdContent>();
    /**
     * Sent as the video_id request parameter by buildRequestParams and also stamped onto the first
     * returned ad before conversion.
     */
    public String videoId;
    /**
     * Told onVolumeChanged(true, bidPrice) when an ad arrives and (false, 0) on load errors or an
     * empty generic response; setListener with a non-null value also starts a background request.
     */
    public VolumeListener listener;

    /**
     * Epoch milliseconds of the last loadAd call that passed the appContext and throttle checks.
     * It starts at 0, so the first call is never throttled.
     */
    public long lastLoadTime;


    /**
     * Stores only the context and placement; adType stays null until a subclass sets it.
     */
    public AdLoader2(Context context, String _placementId) {
        placementId = _placementId;
        this.context = context;
    }

    /**
     * Handles the response of one request. The preload flag separates a request made for loadAd,
     * whose result goes to the subclass's onAdLoaded, from a background request, whose result is
     * only cached, prefetched or parked for later.
     */
    public class LoadCallback implements AdLoadListener {
        public boolean preload = false;//是否预加载执行

        public LoadCallback(boolean preload) {
            this.preload = preload;
        }

        @Override
        public void onLoadError(int code, String error) {
            // Every failure reaches the listener, but the subclass's onLoadFailed runs only for
            // preload requests, so a failed background refresh is not reported to it.
            if (null != listener) {
                listener.onVolumeChanged(false, 0);
            }

            if (preload) {
                onLoadFailed(code, error);
            }
        }

        @Override
        public void onAdLoaded(AdResponse response, boolean isCache) {
            // A null response is reported as 4002 whether or not this was a preload.
            if (null == response) {
                onLoadFailed(4002, "No Ads");
                return;
            }
            AdContent content;

            // Only the first ad is converted here: it gets the loader's videoId, goes through the
            // model's formAdContent, parsingVastData and toAdContent, and comes back as a new
            // AdContent. With no ads, content stays null and each branch below handles that on its
            // own.
            if (null != response.ads && response.ads.size() > 0) {
                AdContent item = response.ads.get(0);
                item.setVideoId(videoId);
                FlatAdModel model = FlatAdModel.Companion.formAdContent(item);
                model.parsingVastData();
                content = FlatAdModel.Companion.toAdContent(model);
            } else {
                content = null;
            }
            // splash adType
            if (adType.equals("splash")) {
                // Splash has two paths. With isCache false the response is a plain ad, treated as
                // a single creative; with isCache true it carries the splash mate list and a batch
                // of scheduled splash ads, reconciled against the lists stored in preferences.
                if (!isCache) {
                    // The non-cache path needs a non-null first ad; otherwise it fails with 4002
                    // even for a background request.
                    if (!CollectionUtils.isEmpty(response.ads) && response.ads.get(0) != null) {
                        if (content != null) {
                            content.isLoad = true;
                            // Parse errors are sent to EventTrack from the callback. parseVast
                            // returns without touching content when it gets null or empty data, so
                            // the ad keeps the fields the model conversion produced.
                            VastJsonData vastValue = VastParser.instance.parse(content.getVast(), (errCode, errMsg) -> {
                                EventTrack.INSTANCE.trackParseError("vast parse error", errCode, errMsg, null);
                                return null;
                            });
                            parseVast(content, vastValue);
                        }

                        if (null != listener) {
                            listener.onVolumeChanged(true, content.bidPrice);
                        }
                        // The format is set before cacheAd, so the stored copy carries the splash
                        // tag.
                        content.format = "splash";

                        AdCacheManager2.getInstance().cacheAd(content);
                        Logger.info("SPLASH_TEST", "save ordinary ad!");
                        // A preload delivers the ad immediately. A background request instead
                        // warms Glide with the first image and makes sure the video file is on
                        // disk, so a later load can use local resources.
                        if (preload) {
                            currentAd = content;
                            AdLoader2.this.onAdLoaded(content);
                        } else {
                            if (!CollectionUtils.isEmpty(content.image) && !TextUtils.isEmpty(content.image.get(0).url)) {
                                Glide.with(FlatAdSDK.appContext).load(content.image.get(0).url).preload();
                            }
                            // Only urls starting with http, which includes https, are downloaded.
                            // A url that was already rewritten to a local path by an earlier
                            // download fails this check and is left alone.
                            if (null != content.video && !TextUtils.isEmpty(content.video.url) && content.video.url.startsWith("http")) {
                                Logger.debug("video url : " + content.video.url);
                                // Videos go into a download folder under the app's internal files
                                // directory. The file name derived from the url is the tag used to
                                // find an earlier record in DownloadDao, so the same url reuses
                                // one record and one file.
                                DownloadManager.getInstance().setDownloadPath(FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/download");
                                String fileName = FileNameUtils.getFileName(content.video.url);
                                DownloadInfo info = DownloadDao.getInstance().getInfoByTag(fileName);
                                if (info != null) {
                                    // A record whose status is not 5 is resumed through its
                                    // existing task. With status 5 the stored filePath is used as
                                    // is and the ad is cached again with that path, without
                                    // starting a task.
                                    if (info.status != 5) {
                                        Logger.debug("Task Resume download!");
                                        DownloadTask task = DownloadManager.getOrCreateTaskByInfo(info);
                                        // Both onTaskStarted and onTaskProgress detach this
                                        // listener, so it stops at whichever of them fires first.
                                        // onTaskFailed does nothing, which leaves the cached ad
                                        // with its remote url.
                                        task.addListener(new BaseTask(fileName) {
                                            @Override
                                            public void onTaskAdded(DownloadInfo info) {
                                                Logger.debug("start download video : " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskStarted(DownloadInfo info) {
                                                task.removeListener(this);
                                                Logger.debug("video onError: " + info.errorMessage);
                                            }

                                            @Override
                                            public void onTaskCompleted(DownloadInfo info) {
                                                Logger.debug("video onProgress: " + info.progress);
                                            }

                                            @Override
                                            public void onTaskProgress(File file, DownloadInfo info) {
                                                // content is the object already cached above, so
                                                // after its url is swapped for the local file path,
                                                // cacheAd stores it again with that path.
                                                content.video.url = info.filePath;
                                                AdCacheManager2.getInstance().cacheAd(content);
                                                task.removeListener(this);
                                                Logger.debug("download suc ! filePath: " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskFailed(DownloadInfo info) {

                                            }
                                        });
                                        task.start();
                                    } else {
                                        content.video.url = info.filePath;
                                        AdCacheManager2.getInstance().cacheAd(content);
                                        Logger.debug("Resources have been downloaded!");
                                    }
                                } else {
                                    // With no record for this file name, a new request is built
                                    // from the url and registered under the file-name tag, then
                                    // prepared before the listener is attached and the task
                                    // started.
                                    RequestBuilder<File, RequestBuilder> request = DownloadRequestFactory.create(content.video.url);
                                    Logger.info("INTERSTITIAL_TEST", "creative Task!");
                                    DownloadTask task = DownloadManager.getOrCreateTaskByTag(fileName, request);
                                    task.prepare();
                                    task.addListener(new BaseTask(fileName) {
                                        @Override
                                        public void onTaskAdded(DownloadInfo info) {
                                            Logger.debug("start download video : " + info.filePath);
                                        }

                                        @Override
                                        public void onTaskStarted(DownloadInfo info) {
                                            task.removeListener(this);
                                            Logger.debug("video onError: " + info.errorMessage);
                                        }

                                        @Override
                                        public void onTaskCompleted(DownloadInfo info) {
                                            Logger.debug("video onProgress: " + info.progress);
                                        }

                                        @Override
                                        public void onTaskProgress(File file, DownloadInfo info) {
                                            content.video.url = info.filePath;
                                            AdCacheManager2.getInstance().cacheAd(content);
                                            task.removeListener(this);
                                            Logger.debug("download suc ! filePath: " + info.filePath);
                                        }

                                        @Override
                                        public void onTaskFailed(DownloadInfo info) {

                                        }
                                    });
                                    task.start();
                                }
                            }
                        }
                    } else {
                        Logger.info("SPLASH_TEST", "request ordinary ad is empty!");
                        onLoadFailed(4002, "No Ads");
                    }
                } else {
                    //需要将广告物料进行存储
                    String resString = "";
                    // The server's mate list is serialised to JSON. If that throws, resString
                    // stays empty and both the reconciliation and the save to local_splash_mate
                    // are skipped. A null splashMate serialises as the text null, so
                    // reconciliation still runs, with an empty server list.
                    try {
                        resString = new Gson().toJson(response.splashMate);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    //check splashMates(uniqid,creativeid)
                    if (!TextUtils.isEmpty(resString)) {
                        Logger.info("SPLASH_TEST", "local_splash_mate" + PreferUtil.getString("local_splash_mate", ""));
                        try {
                            // local_splash_mate holds the mate list saved from the previous cache
                            // response; its uniqIds are compared with the ones the server sent
                            // now.
                            String resourceString = PreferUtil.getString("local_splash_mate", "");
                            if (!TextUtils.isEmpty(resourceString)) {
                                List<SplashMate> localSplashMateList = new Gson().fromJson(resourceString, new TypeToken<List<SplashMate>>() {
                                }.getType());
                                List<String> localMateUniqIds = new ArrayList<>();
                                // Gson gives null for the stored text null, which is what gets
                                // saved when the server sends no mates; the null checks cover that
                                // case.
                                if (null != localSplashMateList) {
                                    for (SplashMate mate : localSplashMateList) {
                                        localMateUniqIds.add(String.valueOf(mate.uniqId));
                                    }
                                }
                                List<String> serverMateUniqIds = new ArrayList<>();
                                if (null != response && null != response.splashMate) {
                                    for (SplashMate mate : response.splashMate) {
                                        serverMateUniqIds.add(String.valueOf(mate.uniqId));
                                    }
                                }

                                // difference is called in both argument orders: local against
                                // server gives the ids to clean, and server against local gives
                                // the ids to update.
                                List<String> needCleanUniqIds = CollectionUtils.difference(localMateUniqIds, serverMateUniqIds);
                                List<String> shouldUpdateUniqIds = CollectionUtils.difference(serverMateUniqIds, localMateUniqIds);

                                // resource_splash_mate lists the mates whose ads are stored as
                                // resources. Mates whose uniqId is in needCleanUniqIds are dropped
                                // from it and their cached ads removed.
                                String res = PreferUtil.getString("resource_splash_mate", "");
                                if (!TextUtils.isEmpty(res)) {
                                    Gson gson = new Gson();

                                    List<SplashMate> list = gson.fromJson(res, new TypeToken<List<SplashMate>>() {
                                    }.getType());
                                    List<String> uniqIds = new ArrayList<>();
                                    if (null != list) {
                                        for (SplashMate mate : list) {
                                            uniqIds.add(String.valueOf(mate.uniqId));
                                        }
                                    }
                                    List<SplashMate> rightResSplashMates = new ArrayList<>();
                                    if (needCleanUniqIds.size() > 0) {
                                        //1. resource splashMates
                                        if (null != list) {
                                            for (SplashMate mate : list) {
                                                String uniq_id = String.valueOf(mate.uniqId);
                                                if (needCleanUniqIds.contains(uniq_id)) {
                                                    AdCacheManager2.getInstance().remove(uniq_id);
                                                    Logger.info("SPLASH_TEST", " clean resource splashMate and clean cache ! uniq_id : " + uniq_id);
                                                } else {
                                                    rightResSplashMates.add(mate);
                                                }
                                            }
                                        }
                                        // When nothing needs cleaning the loaded list is written
                                        // back unchanged. When cleaning ran and the stored list
                                        // was null, an empty list is written instead.
                                        list = rightResSplashMates;
                                    }
                                    String updateResString = new Gson().toJson(list);
                                    PreferUtil.putString("resource_splash_mate", updateResString);
                                    Logger.info("SPLASH_TEST", "update resString : " + updateResString);
                                }

                                //2. local splashMates
                                if (needCleanUniqIds.size() > 0 && null != localSplashMateList) {
                                    for (SplashMate mate : localSplashMateList) {
                                        String uniq_id = String.valueOf(mate.uniqId);
                                        if (needCleanUniqIds.contains(uniq_id)) {
                                            AdCacheManager2.getInstance().remove(uniq_id);
                                            Logger.info("SPLASH_TEST", " clean local splashMate and clean cache ! uniq_id : " + uniq_id);
                                        }
                                    }
                                }

                                // Ids that are new on the server are only logged here; their ads
                                // are stored by the loop over response.ads further down.
                                if (shouldUpdateUniqIds.size() > 0) {
                                    if (null != response) {
                                        if (null != response.splashMate) {
                                            for (SplashMate mate : response.splashMate) {
                                                String uniq_id = String.valueOf(mate.uniqId);
                                                if (shouldUpdateUniqIds.contains(uniq_id)) {
                                                    Logger.info("SPLASH_TEST", " should unpdate uniqid : " + uniq_id);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            // Any exception while reading or rewriting the stored lists is
                            // swallowed, and the server list is still saved as the new local list.
                            ex.printStackTrace();
                        }
                        Logger.info("SPLASH_TEST", "server_splash_mate" + resString);
                        // Saved after the comparison, so the next cache response is compared with
                        // this one.
                        PreferUtil.putString("local_splash_mate", resString);
                    }

                    // A null ads list means the server sent mates but no ad bodies, so this path
                    // works only from ads already cached under each mate's uniqId and then
                    // returns.
                    List<AdContent> ads = response.ads;
                    if (ads == null) {

                        Logger.info("SPLASH_TEST", "ads == null , Don't need to be updated!");
                        boolean flag = true;
                        if (null != response.splashMate) {
                            for (SplashMate splashMate : response.splashMate) {
                                AdContent adContent = AdCacheManager2.getInstance().readAd(splashMate.uniqId + "");
                                // A cached ad is skipped when it is missing, or when showtimes is
                                // zero or below and it is not showing. && binds tighter than ||,
                                // so an ad that is showing is kept even with no showtimes left.
                                if (adContent == null || adContent.showtimes <= 0 && !adContent.isShowing) {
                                    continue;
                                }
                                // start_at is compared with the current time in seconds. An ad
                                // without splashInfo, or whose start is still ahead, is skipped.
                                if (adContent.splashInfo == null || adContent.splashInfo.start_at > System.currentTimeMillis() / 1000) {
                                    continue;
                                }
                                //拿到当期 version ok 的广告 ，进行资源更新
                                if (null != adContent.video && !TextUtils.isEmpty(adContent.video.url) && adContent.video.url.startsWith("http")) {
                                    Logger.info("SPLASH_TEST", "video url : " + adContent.video.url);
                                    DownloadManager.getInstance().setDownloadPath(FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/download");
                                    String fileName = FileNameUtils.getFileName(adContent.video.url);
                                    DownloadInfo info = DownloadDao.getInstance().getInfoByTag(fileName);
                                    if (info != null) {
                                        Logger.info("SPLASH_TEST", "Task Resume download!");
                                        DownloadTask task = DownloadManager.getOrCreateTaskByInfo(info);
                                        task.addListener(new BaseTask(fileName) {
                                            @Override
                                            public void onTaskAdded(DownloadInfo info) {
                                                Logger.info("SPLASH_TEST", "start download video : " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskStarted(DownloadInfo info) {
                                                task.removeListener(this);
                                                Logger.info("SPLASH_TEST", "video onError: " + info.errorMessage);
                                            }

                                            @Override
                                            public void onTaskCompleted(DownloadInfo info) {
                                                Logger.info("SPLASH_TEST", "video onProgress: " + info.progress);
                                            }

                                            @Override
                                            public void onTaskProgress(File file, DownloadInfo info) {
                                                // When the download reports progress, the ad is read
                                                // again from the cache by uniq_id, falling back to
                                                // the captured adContent if the cache no longer has
                                                // it. Either way it is tagged splash, pointed at the
                                                // downloaded file and cached again.
                                                AdContent content = AdCacheManager2.getInstance().readAd(adContent.splashInfo.uniq_id);
                                                if (content == null) {
                                                    content = adContent;
                                                }
                                                content.format = "splash";
                                                content.video.url = info.filePath;
                                                AdCacheManager2.getInstance().cacheAd(content);
                                                task.removeListener(this);
                                                Logger.info("SPLASH_TEST", "download suc ! filePath: " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskFailed(DownloadInfo info) {

                                            }
                                        });
                                        task.start();
                                    } else {
                                        RequestBuilder<File, RequestBuilder> request = DownloadRequestFactory.create(adContent.video.url);
                                        Logger.info("SPLASH_TEST", "creative Task!");
                                        DownloadTask task = DownloadManager.getOrCreateTaskByTag(fileName, request);
                                        task.prepare();
                                        task.addListener(new BaseTask(fileName) {
                                            @Override
                                            public void onTaskAdded(DownloadInfo info) {
                                                Logger.info("SPLASH_TEST", "start download video : " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskStarted(DownloadInfo info) {
                                                task.removeListener(this);
                                                Logger.info("SPLASH_TEST", "video onError: " + info.errorMessage);
                                            }

                                            @Override
                                            public void onTaskCompleted(DownloadInfo info) {
                                                Logger.info("SPLASH_TEST", "video onProgress: " + info.progress);
                                            }

                                            @Override
                                            public void onTaskProgress(File file, DownloadInfo info) {
                                                AdContent content = AdCacheManager2.getInstance().readAd(adContent.splashInfo.uniq_id);
                                                if (content == null) {
                                                    content = adContent;
                                                }
                                                content.format = "splash";
                                                content.video.url = info.filePath;
                                                AdCacheManager2.getInstance().cacheAd(content);
                                                task.removeListener(this);
                                                Logger.info("SPLASH_TEST", "download suc ! filePath: " + info.filePath);
                                            }

                                            @Override
                                            public void onTaskFailed(DownloadInfo info) {

                                            }
                                        });
                                        task.start();
                                    }
                                }
                                // Any mate whose cached ad passed both checks clears flag.
                                flag = false;
                            }
                        }
                        // This path never calls onAdLoaded; it only refreshes cached files. A new
                        // request or a failure follows only when no cached ad passed the checks.
                        if (flag) {
                            // When isCommonReq is 1 the code falls back to an ordinary request,
                            // with isSplash false and the same preload flag; otherwise the caller
                            // gets 4009.
                            if (DataModule.INSTANCE.getConfig().isCommonReq() == 1) {
                                doRequest(preload, false);
                            } else {
                                onLoadFailed(4009, "There is no available data");
                            }
                        }
                        return;
                    }
                    // Ads without splashInfo, or whose end_at is already past in seconds, are
                    // removed from response.ads in place. Every later loop over response.ads
                    // therefore sees only ads that have splashInfo.
                    Iterator<AdContent> iterSplash = ads.iterator();
                    while (iterSplash.hasNext()) {
                        AdContent content1 = iterSplash.next();
                        if (content1.splashInfo == null) {
                            iterSplash.remove();
                            Logger.info("SPLASH_TEST", "content splash_info is null!");
                            continue;
                        }
                        if (content1.splashInfo.end_at < System.currentTimeMillis() / 1000) {
                            Logger.info("SPLASH_TEST", "dissatisfy end time, uniq_id: " + content1.splashInfo.uniq_id);
                            iterSplash.remove();
                        }
                    }
                    List<AdContent> newContentList = new ArrayList<AdContent>();
                    // The server mates are kept so each stored ad can be paired with the mate that
                    // has the same uniq_id.
                    List<SplashMate> splashMates = response.splashMate;
                    List<SplashMate> resMates = new ArrayList<>();
                    // resMates starts from the stored resource list; a read or parse failure, or a
                    // stored null, ends as an empty list below.
                    try {
                        Gson gson = new Gson();
                        String res = PreferUtil.getString("resource_splash_mate", "");
                        resMates = gson.fromJson(res, new TypeToken<List<SplashMate>>() {
                        }.getType());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (resMates == null) {
                        resMates = new ArrayList<>();
                    }

                    // index maps each stored uniqId to its position; below it serves only as a
                    // membership test before an entry is replaced.
                    Map<String, String> index = new HashMap<>();
                    for (int i = 0; i < resMates.size(); i++) {
                        index.put(String.valueOf(resMates.get(i).uniqId), String.valueOf(i));
                    }

                    //更新content 缓存
                    for (int i = 0; i < response.ads.size(); i++) {
                        // Each remaining ad is rebuilt through the model conversion, filled from
                        // its VAST, tagged splash and cached under its own entry. Its first image
                        // is preloaded into Glide and its video downloaded; unlike the non-cache
                        // path, any non-empty video url is downloaded, not only http ones.
                        AdContent item = response.ads.get(i);
                        AdContent newContent = FlatAdModel.Companion.toAdContent(FlatAdModel.Companion.formAdContent(item));
                        VastJsonData vastValue = VastParser.instance.parse(newContent.getVast(), (errCode, errMsg) -> {
                            EventTrack.INSTANCE.trackParseError("vast parse error", errCode, errMsg, null);
                            return null;
                        });
                        parseVast(newContent, vastValue);
                        newContent.format = "splash";

                        // Caching comes before the download, so the entry exists with its remote
                        // url until a download callback reads it again and rewrites the path.
                        AdCacheManager2.getInstance().cacheAd(newContent);
                        if (newContent.splashInfo != null) {
                            Logger.info("SPLASH_TEST", "save ad data , uniq_id:" + newContent.splashInfo.uniq_id);
                        }
                        if (!CollectionUtils.isEmpty(newContent.image) && !TextUtils.isEmpty(newContent.image.get(0).url)) {
                            Glide.with(FlatAdSDK.appContext).load(newContent.image.get(0).url).preload();
                        }
                        if (null != newContent.video && !TextUtils.isEmpty(newContent.video.url)) {
                            Logger.info("SPLASH_TEST", "video url : " + newContent.video.url);
                            DownloadManager.getInstance().setDownloadPath(FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/download");
                            String fileName = FileNameUtils.getFileName(newContent.video.url);
                            DownloadInfo info = DownloadDao.getInstance().getInfoByTag(fileName);
                            if (info != null) {
                                Logger.info("SPLASH_TEST", "Task already existed!");
                                // As elsewhere, a record whose status is not 5 is resumed; with
                                // status 5 the finished path is applied straight to the cached
                                // copy.
                                if (info.status != 5) {
                                    Logger.info("SPLASH_TEST", "Task Resume download!");
                                    DownloadTask task = DownloadManager.getOrCreateTaskByInfo(info);
                                    task.addListener(new BaseTask(fileName) {
                                        @Override
                                        public void onTaskAdded(DownloadInfo info) {
                                            Logger.info("SPLASH_TEST", "start download video : " + info.filePath);
                                        }

                                        @Override
                                        public void onTaskStarted(DownloadInfo info) {
                                            task.removeListener(this);
                                            Logger.info("SPLASH_TEST", "video onError: " + info.errorMessage);
                                        }

                                        @Override
                                        public void onTaskCompleted(DownloadInfo info) {
                                            Logger.info("SPLASH_TEST", "video onProgress: " + info.progress);
                                        }

                                        @Override
                                        public void onTaskProgress(File file, DownloadInfo info) {
                                            // The listener is detached only inside this check, so
                                            // with no splashInfo it keeps receiving progress calls
                                            // that do nothing.
                                            if (newContent.splashInfo != null) {
                                                AdContent content = AdCacheManager2.getInstance().readAd(newContent.splashInfo.uniq_id);
                                                if (content == null) {
                                                    content = newContent;
                                                }
                                                content.format = "splash";
                                                content.video.url = info.filePath;
                                                AdCacheManager2.getInstance().cacheAd(content);
                                                task.removeListener(this);
                                                Logger.info("SPLASH_TEST", "download suc ! filePath: " + info.filePath);
                                            }

                                        }

                                        @Override
                                        public void onTaskFailed(DownloadInfo info) {

                                        }
                                    });
                                    task.start();
                                } else {
                                    // The finished file is applied to the cached copy for this
                                    // uniq_id, or to newContent when the cache has none.
                                    if (newContent.splashInfo != null) {
                                        AdContent cachedContent = AdCacheManager2.getInstance().readAd(newContent.splashInfo.uniq_id);
                                        if (cachedContent == null) {
                                            cachedContent = newContent;
                                        }
                                        cachedContent.format = "splash";
                                        cachedContent.video.url = info.filePath;
                                        AdCacheManager2.getInstance().cacheAd(cachedContent);
                                        Logger.info("SPLASH_TEST", "Task is Finished!");
                                    }


                                }
                            } else {
                                RequestBuilder<File, RequestBuilder> request = DownloadRequestFactory.create(newContent.video.url);
                                Logger.info("SPLASH_TEST", "creative Task!");
                                DownloadTask task = DownloadManager.getOrCreateTaskByTag(fileName, request);
                                task.prepare();
                                task.addListener(new BaseTask(fileName) {
                                    @Override
                                    public void onTaskAdded(DownloadInfo info) {
                                        Logger.info("SPLASH_TEST", "start download video : " + info.filePath);
                                    }

                                    @Override
                                    public void onTaskStarted(DownloadInfo info) {
                                        task.removeListener(this);
                                        Logger.info("SPLASH_TEST", "video onError: " + info.errorMessage);
                                    }

                                    @Override
                                    public void onTaskCompleted(DownloadInfo info) {
                                        Logger.info("SPLASH_TEST", "video onProgress: " + info.progress);
                                    }

                                    @Override
                                    public void onTaskProgress(File file, DownloadInfo info) {
                                        if (newContent.splashInfo != null) {
                                            AdContent content = AdCacheManager2.getInstance().readAd(newContent.splashInfo.uniq_id);
                                            if (content == null) {
                                                content = newContent;
                                            }
                                            content.format = "splash";
                                            content.video.url = info.filePath;
                                            AdCacheManager2.getInstance().cacheAd(content);
                                            task.removeListener(this);
                                            Logger.info("SPLASH_TEST", "download suc ! filePath: " + info.filePath);
                                        }

                                    }

                                    @Override
                                    public void onTaskFailed(DownloadInfo info) {

                                    }
                                });
                                task.start();
                            }
                        }
                        if (newContent.splashInfo != null) {
                            Logger.info("SPLASH_TEST", "save resource content uniq_id:" + newContent.splashInfo.uniq_id);
                        }
                        // An ad whose uniq_id matches a server mate brings that mate into
                        // resMates. Any stored entry with the same uniqId is removed first and the
                        // server's version appended, so the entry is replaced, not duplicated, and
                        // refreshed mates move to the end.
                        if (null != newContent.splashInfo && null != splashMates) {//同uniqid的splashMate添加
                            for (SplashMate mate : splashMates) {
                                // The break after the add means only the first matching mate is
                                // used.
                                if (String.valueOf(mate.uniqId).equals(newContent.splashInfo.uniq_id)) {
                                    if (index.containsKey(newContent.splashInfo.uniq_id) && index.get(newContent.splashInfo.uniq_id) != null) {
                                        // stored positions shift once entries are removed, so match the entry by uniq_id
                                        Iterator<SplashMate> resIter = resMates.iterator();
                                        while (resIter.hasNext()) {
                                            if (String.valueOf(resIter.next().uniqId).equals(newContent.splashInfo.uniq_id)) {
                                                resIter.remove();
                                                break;
                                            }
                                        }
                                        Logger.info("SPLASH_TEST", "existing uniq_id:" + newContent.splashInfo.uniq_id + "  , remove");
                                    }
                                    // When the id was not stored before, the mate is simply
                                    // appended.
                                    resMates.add(mate);
                                    Logger.info("SPLASH_TEST", " uniq_id:" + newContent.splashInfo.uniq_id + " , add");
                                    break;
                                }
                            }
                        }
                    }

                    Logger.info("SPLASH_TEST", "resourceMate size : " + resMates.size());
                    // Candidates come from resMates, so they cover every stored resource, not just
                    // the ads in this response. Each uses the cached ad, or else the response ad
                    // with the same uniq_id.
                    if (resMates != null) {
                        for (SplashMate mate : resMates) {
                            Logger.info("SPLASH_TEST", "resourceMate data :  uniqid -" + mate.uniqId);
                            AdContent cached = AdCacheManager2.getInstance().readAd(String.valueOf(mate.uniqId));
                            if (cached != null) {
                                newContentList.add(cached);
                            } else {
                                // Thanks to the earlier filter, every ad left in response.ads has
                                // splashInfo, so its uniq_id can be read directly.
                                if (response.ads != null) {
                                    for (AdContent adContent : response.ads) {
                                        if (adContent.splashInfo.uniq_id.equals(String.valueOf(mate.uniqId))) {
                                            newContentList.add(adContent);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The updated resource list is saved before selection, so the next cache
                    // response reconciles against it.
                    try {
                        Gson gson = new Gson();
                        String res = gson.toJson(resMates);
                        Logger.info("SPLASH_TEST", "resourceMate string :" + res);
                        PreferUtil.putString("resource_splash_mate", res);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Logger.info("SPLASH_TEST", "adContentList size : " + newContentList.size());

                    // Candidates whose start_at is still ahead of the current time in seconds are
                    // removed, leaving only ads whose schedule has begun.
                    Iterator<AdContent> iter = newContentList.iterator();
                    while (iter.hasNext()) {
                        AdContent content1 = iter.next();
                        if (content1.splashInfo.start_at > System.currentTimeMillis() / 1000) {
                            Logger.info("SPLASH_TEST", "dissatisfy start time, uniq_id: " + content1.splashInfo.uniq_id);
                            iter.remove();
                        }
                    }
                    // Background requests stop here with everything cached. A preload picks one
                    // candidate by priority weight, copies it through the model conversion, parses
                    // its VAST again, tags it splash and delivers it.
                    if (!CollectionUtils.isEmpty(newContentList)) {
                        if (preload) {
                            AdContent content2 = FlatAdModel.Companion.toAdContent(FlatAdModel.Companion.formAdContent(pickWeightedAd(newContentList)));
                            currentAd = content2;
                            if (currentAd != null) {
                                VastJsonData vastValue = VastParser.instance.parse(currentAd.getVast(), (errCode, errMsg) -> {
                                    EventTrack.INSTANCE.trackParseError("vast parse error", errCode, errMsg, null);
                                    return null;
                                });
                                parseVast(currentAd, vastValue);
                            }
                            currentAd.format = "splash";
                            AdLoader2.this.onAdLoaded(currentAd);
                        }

                    } else {
                        Logger.info("SPLASH_TEST", "Not conform to the ads!");
                        Logger.info("SPLASH_TEST", "is_common_req : " + DataModule.INSTANCE.getConfig().isCommonReq());
                        // With no candidate left and isCommonReq equal to 1, an ordinary request
                        // is sent as a background request (preload false), so the subclass is not
                        // told its result; otherwise the caller gets 4009.
                        if (DataModule.INSTANCE.getConfig().isCommonReq() == 1) {
                            doRequest(false, false);
                        } else {
                            onLoadFailed(4009, "There is no available data");
                        }
                    }
                }
            } else if (adType.equals("interstitial") || adType.equals("reward")) {
                // Interstitial and reward need a non-null first ad; otherwise they fail with 4002
                // regardless of the preload flag.
                if (CollectionUtils.isEmpty(response.ads) || response.ads.get(0) == null) {
                    onLoadFailed(4002, "No Ads");
                    return;
                }
                // Reward ads whose showType is static are refused with 4010, and a start and fail
                // pair of resource-pull events is tracked for them.
                if (adType.equals("reward") && null != content && content.showType.equals("static")) {
                    onLoadFailed(4010, "Does not support resources");
                    EventTrack.INSTANCE.trackAdResPull("start", "image", 0, "", RequestParams.buildAdEventParams("reward", content, -1));
                    EventTrack.INSTANCE.trackAdResPull("fail", "image", 0, "adtype not support", RequestParams.buildAdEventParams("reward", content, -1));
                    return;
                }

                if (null != content) {
                    content.isLoad = true;
                    VastJsonData vastValue = VastParser.instance.parse(content.getVast(), (errCode, errMsg) -> {
                        EventTrack.INSTANCE.trackParseError("vast parse error", errCode, errMsg, null);
                        return null;
                    });
                    parseVast(content, vastValue);
                }
                if (preload) {
                    //获取视频和展示图片的callback
                    currentAd = content;
                    // Before delivery, the video url is swapped for the local file when a download
                    // record for it exists with status 5; otherwise the remote url is kept.
                    if (null != currentAd.video && !TextUtils.isEmpty(currentAd.video.url)) {
                        String fileName = FileNameUtils.getFileName(content.video.url);
                        DownloadInfo info = DownloadDao.getInstance().getInfoByTag(fileName);
                        if (info != null && info.status == 5) {
                            currentAd.video.url = info.filePath;
                        }
                    }
                    if (null != listener) {
                        listener.onVolumeChanged(true, content.bidPrice);
                    }
                    AdLoader2.this.onAdLoaded(currentAd);


                } else {
                    //1.缓存物料
                    AdCacheManager2.getInstance().cacheAd(content);
                    Logger.info("INTERSTITIAL_TEST", "InterstitialAd cache success!");
                    // A background request caches the ad, preloads its first image and makes sure
                    // the video is on disk, using the same lookup by file name as the splash path.
                    if (!CollectionUtils.isEmpty(content.image) && !TextUtils.isEmpty(content.image.get(0).url)) {
                        Glide.with(FlatAdSDK.appContext).load(content.image.get(0).url).preload();
                    }

                    // Same rule as the splash path: only http urls are fetched, so a url that is
                    // already local is not downloaded again.
                    if (null != content.video && !TextUtils.isEmpty(content.video.url) && content.video.url.startsWith("http")) {
                        Logger.info("INTERSTITIAL_TEST", "video url : " + content.video.url);
                        DownloadManager.getInstance().setDownloadPath(FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/download");
                        String fileName = FileNameUtils.getFileName(content.video.url);
                        DownloadInfo info = DownloadDao.getInstance().getInfoByTag(fileName);
                        if (info != null) {
                            if (info.status != 5) {
                                Logger.info("INTERSTITIAL_TEST", "Task Resume download!");
                                DownloadTask task = DownloadManager.getOrCreateTaskByInfo(info);
                                task.addListener(new BaseTask(fileName) {
                                    @Override
                                    public void onTaskAdded(DownloadInfo info) {
                                        Logger.info("INTERSTITIAL_TEST", "start download video : " + info.filePath);
                                    }

                                    @Override
                                    public void onTaskStarted(DownloadInfo info) {
                                        task.removeListener(this);
                                        Logger.info("INTERSTITIAL_TEST", "video onError: " + info.errorMessage);
                                    }

                                    @Override
                                    public void onTaskCompleted(DownloadInfo info) {
                                        Logger.info("INTERSTITIAL_TEST", "video onProgress: " + info.progress);
                                    }

                                    @Override
                                    public void onTaskProgress(File file, DownloadInfo info) {
                                        content.video.url = info.filePath;
                                        AdCacheManager2.getInstance().cacheAd(content);
                                        task.removeListener(this);
                                        Logger.info("INTERSTITIAL_TEST", "download suc ! filePath: " + info.filePath);
                                    }

                                    @Override
                                    public void onTaskFailed(DownloadInfo info) {

                                    }
                                });
                                task.start();
                            } else {
                                //已存在视频 并且完成 ，修改content视频路径为本地路径
                                content.video.url = info.filePath;
                                AdCacheManager2.getInstance().cacheAd(content);
                                Logger.info("INTERSTITIAL_TEST", "Resources have been downloaded!");
                            }
                        } else {//没有下载任务
                            RequestBuilder<File, RequestBuilder> request = DownloadRequestFactory.create(content.video.url);
                            Logger.info("INTERSTITIAL_TEST", "creative Task!");
                            DownloadTask task = DownloadManager.getOrCreateTaskByTag(fileName, request);
                            task.prepare();
                            task.addListener(new BaseTask(fileName) {
                                @Override
                                public void onTaskAdded(DownloadInfo info) {
                                    Logger.info("INTERSTITIAL_TEST", "start download video : " + info.filePath);
                                }

                                @Override
                                public void onTaskStarted(DownloadInfo info) {
                                    task.removeListener(this);
                                    Logger.info("INTERSTITIAL_TEST", "video onError: " + info.errorMessage);
                                }

                                @Override
                                public void onTaskCompleted(DownloadInfo info) {
                                    Logger.info("INTERSTITIAL_TEST", "video onProgress: " + info.progress);
                                }

                                @Override
                                public void onTaskProgress(File file, DownloadInfo info) {
                                    content.video.url = info.filePath;
                                    AdCacheManager2.getInstance().cacheAd(content);
                                    task.removeListener(this);
                                    Logger.info("INTERSTITIAL_TEST", "download suc ! filePath: " + info.filePath);
                                }

                                @Override
                                public void onTaskFailed(DownloadInfo info) {

                                }
                            });
                            task.start();
                        }
                    }
                }
            } else {
                // Other ad types skip the disk cache: the result becomes currentAd and is parked
                // in adCache under the placement.
                if (content != null) {
                    content.isLoad = true;
                }
                currentAd = content;
                // Every response, even an empty one, overwrites this placement's entry. A null
                // stored here makes loadAd's get return null, so the next call falls through to a
                // new request.
                adCache.put(placementId, content);
                if (null != listener) {
                    if (content != null) {
                        listener.onVolumeChanged(true, content.bidPrice);
                    } else {
                        listener.onVolumeChanged(false, 0);
                    }
                }

                // A preload hands the ad over directly and removes the parked copy, so loadAd
                // won't serve it a second time; a null content is reported as 4002.
                if (preload) {
                    //请求回调
                    adCache.remove(placementId);
                    if (content != null) {
                        AdLoader2.this.onAdLoaded(content);
                    } else {
                        onLoadFailed(4002, "No Ads");
                    }

                }
            }

        }

    }

    /**
     * Changed only through setMode, which accepts just the three constants below.
     */
    public int mode = MODE_DEFAULT;

    public static int MODE_ENABLED = 1;
    public static int MODE_DISABLED = -1;
    public static int MODE_DEFAULT = 0;

    /**
     * A non-null listener starts a background request with preload false, so the response is
     * cached or prefetched instead of being passed to onAdLoaded.
     */
    public void setListener(VolumeListener _listener) {
        this.listener = _listener;
        if (null != _listener) {//给listener对象赋值后，需要更新adType广告
            requestAd(false);
        }
    }

    @Deprecated
    public final void parseVast(AdContent content, VastJsonData vastValue) {
        try {
            if (vastValue == null || content == null) {
                return;
            }
            if (vastValue.isEmpty()) {
                return;
            }
            content.title = vastValue.getAdSystem();
            content.desc = vastValue.getDescription();
            content.impTrackers = vastValue.getImpressions();

            Image image = new Image();
            image.url = vastValue.getImageUrl();
            image.w = vastValue.getCompanionWidth();
            image.h = vastValue.getCompanionHeight();
            if (!TextUtils.isEmpty(image.url)) {
                // Spaces are stripped from the image url, and the image list is replaced only when
                // a url exists, so an ad keeps its own images when the VAST has none.
                image.url = image.url.replace(" ", "");
                List<Image> images = new ArrayList<>();
                images.add(image);
                content.image = images;
            }
            content.htmlVastCode = vastValue.getCompanionHtmlResource();
            content.deepLink = vastValue.getDistinctClickThrough();
            content.videoSkipTime = vastValue.getSkipOffset();
            // Link, click trackers, duration, video trackers and media url come from the VAST only
            // when it has creatives. An empty fallback link keeps the ad's existing link.
            if (!CollectionUtils.isEmpty(vastValue.getCreatives())) {
                String link = vastValue.getFallbackLink();
                if (!link.equals("")) {
                    content.link = link;
                }
                content.clickTrackers = vastValue.getClickTrackings();
                content.duration = vastValue.getDuration();
                Video video = content.video;
                if (video != null) {
                    // Each VAST event name fills one tracker list of the ad's video: start, first
                    // quartile, midpoint, third quartile and complete.
                    video.imp_trackers = vastValue.getTrackingUrls("start");
                    video.imp2_trackers = vastValue.getTrackingUrls("firstQuartile");
                    video.imp5_trackers = vastValue.getTrackingUrls("midpoint");
                    video.imp7_trackers = vastValue.getTrackingUrls("thirdQuartile");
                    video.impf_trackers = vastValue.getTrackingUrls("complete");
                }
                try {
                    // Landscape means the media width is greater than its height. If the media
                    // getters throw a null pointer or index error, isLandscape becomes false, and
                    // since video.url is set after the comparison, the url keeps its old value.
                    content.isLandscape = vastValue.getMediaFileWidth() > vastValue.getMediaFileHeight();
                    if (video != null) {
                        video.url = vastValue.getMediaFileUrl();
                    }
                } catch (NullPointerException npe) {
                    content.isLandscape = false;
                } catch (IndexOutOfBoundsException iobe) {
                    content.isLandscape = false;
                }
            }
            // Verification data is attached only when the VAST carries extensions. Otherwise
            // cylaLixInfo is left as it was.
            if (vastValue.hasExtensions()) {
                CylaLixInfo info = new CylaLixInfo();
                info.verificationParameters = vastValue.getVerificationParameters();
                info.verifyUrl = vastValue.getVerificationScript();
                info.vendorKey = vastValue.getVendor();
                content.cylaLixInfo = info;
            }
        } catch (Exception e) {
            // Any other failure is logged and tracked as a parse error. Fields set before it stay
            // changed, so content can be left partly updated.
            e.printStackTrace();
            EventTrack.INSTANCE.trackParseError("vast parse error", e.getMessage(), "", null);

        }
    }

    /**
     * Removes ads without splashInfo, or whose start_at in seconds is still ahead, and returns the
     * same list. The list must be non-null and must support removal through its iterator; an empty
     * list is returned at once.
     */
    public List<AdContent> filterByStartTime(List<AdContent> adContents) {
        if (adContents.size() == 0) {
            return adContents;
        }

        Iterator<AdContent> iter = adContents.iterator();
        while (iter.hasNext()) {
            AdContent content = iter.next();
            if (content.splashInfo == null) {
                iter.remove();
                continue;
            }
            if (content.splashInfo.start_at > System.currentTimeMillis() / 1000) {
                Logger.info("SPLASH_TEST", "Haven't to start time! uniq_id : " + content.splashInfo.uniq_id + " , start time : " + content.splashInfo.start_at);
                iter.remove();
            }
        }

        return adContents;
    }

    /**
     * Picks an ad with probability proportional to priority. Each ad gets a run of consecutive
     * integers as long as its priority: priorities 2, 3 and 5 give runs 0-1, 2-4 and 5-9 for a
     * total weight of 10. A draw of 4 selects the second ad. The list must be non-empty; a single
     * ad is returned without drawing.
     */
    public AdContent pickWeightedAd(List<AdContent> contentList) {
        int weight = 0;

        if (contentList.size() == 1) {
            return contentList.get(0);
        }

        List<List<Integer>> adIDList = new ArrayList<List<Integer>>();

        for (AdContent content : contentList) {
            List<Integer> ints = new ArrayList<>();
            for (int i = weight; i < weight + content.priority; i++) {
                ints.add(i);
            }
            adIDList.add(ints);
            weight += content.priority;
        }

        // Math.random is below 1, so randomNum runs from 0 to weight - 1. When every priority is
        // zero or more and one is positive, the draw falls in exactly one run; an ad with priority
        // 0 has an empty run and is never chosen.
        int randomNum = (int) (Math.random() * weight); // 算概率

        // If no run contains the draw, as when every priority is 0 and the draw is 0, the first ad
        // is returned.
        int selectedIndex = 0;

        for (int i = 0; i < adIDList.size(); i++) {
            List<Integer> integerList = adIDList.get(i);

            if (integerList.contains(randomNum)) {
                selectedIndex = i;
            }
        }

        if (contentList.get(selectedIndex).splashInfo != null) {
            Logger.info("SPLASH_TEST", "random : " + randomNum + " , index : " + selectedIndex + " , uniq_id :"
                    + contentList.get(selectedIndex).splashInfo.uniq_id + " , format : "
                    + contentList.get(selectedIndex).adType
                    + " , creative_id : " + contentList.get(selectedIndex).creativeId);
        }


        return contentList.get(selectedIndex);
    }


    /**
     * The map always has the video_id key, with a null value when videoId is unset.
     */
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("video_id", videoId);
        return params;
    }

    /**
     * Ready means currentAd exists and is flagged isLoad. For html ads,
     * WebView.setWebContentsDebuggingEnabled is called first; if it throws, a toast is shown and
     * false returned, whatever isLoad says.
     */
    public boolean isReady() {
        if (this.currentAd == null) {
            return false;
        } else {
            if (this.currentAd.showType.equals("html")) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        WebView.setWebContentsDebuggingEnabled(false);
                    }
                }catch (Exception e){
                    Toast.makeText(context,"No install webview",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
            }
            return this.currentAd.isLoad;
        }
    }

    /**
     * Splash ads are requested in splash mode; every other type uses a plain request.
     */
    public void requestAd(boolean preload) {
        boolean isSplash = adType.equals("splash");
        doRequest(preload, isSplash);
    }

    /**
     * Fails with 4011 when the SDK is not initialised. Otherwise it builds an AdRequest2 for this
     * placement and type, with the parameters from buildRequestParams and a new LoadCallback
     * carrying the preload flag.
     */
    public void doRequest(boolean preload, boolean isSplash) {
        if (!FlatAdSDK.INSTANCE.isInit()) {
            onLoadFailed(4011, "Load ad no init");
            return;
        }
        ad.request.AdRequest2.Builder builder = new ad.request.AdRequest2.Builder(context, placementId, adType);
        builder.setParams(buildRequestParams());
        builder.setListener(new LoadCallback(preload));
        builder.setSplashMode(isSplash);
        builder.build();
    }

    /**
     * Entry point for a load the caller waits on; whether the result is served from adCache or
     * from a preload request, it ends in onAdLoaded or onLoadFailed.
     */
    public void loadAd() {
        FLog.INSTANCE.line("Ad: " + adType + " loadAd!", "Test", FLog.Level.INFO);

        if (FlatAdSDK.appContext == null) {
            FLog.INSTANCE.line("Ad: " + adType + " appContext is null ", "Test", FLog.Level.INFO);
            onLoadFailed(4006, "AppContext is null");
            return;
        }

        // A call within 5000 ms of the last accepted one fails with 4006 and leaves lastLoadTime
        // unchanged, so the window runs from the last accepted call: after a call accepted at 0,
        // one at 3000 ms is rejected and one at 5000 ms goes through.
        if ((System.currentTimeMillis() - lastLoadTime) < 5 * 1000) {
            FLog.INSTANCE.line("Ad: " + adType + " Ad load too frequently", "Test", FLog.Level.INFO);
            EventTrack.INSTANCE.trackAdLoad5SFail(placementId);
            onLoadFailed(4006, "Ad load too frequently");
            return;
        }
        // An ad parked in adCache by an earlier background response is delivered at once and then
        // removed, so it is served only once; otherwise a preload request is sent. Either way
        // lastLoadTime is updated afterwards.
        if (adCache.get(placementId) != null) {
            onAdLoaded(adCache.get(placementId));
            adCache.remove(placementId);
            FLog.INSTANCE.line("Ad: " + adType + " Ad load cache", "Test", FLog.Level.INFO);
            EventTrack.INSTANCE.trackAdLoadCache(placementId);
        } else {
            FLog.INSTANCE.line("Ad: " + adType + " preload", "Test", FLog.Level.INFO);
            //再次进行预加载
            requestAd(true);
        }
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Called for each failure reported to the caller. This class raises codes 4002, 4006, 4009,
     * 4010 and 4011; codes from onLoadError are passed through unchanged.
     */
    public abstract void onLoadFailed(int code, String error);

    /**
     * Receives the ad chosen by a preload request or served from adCache by loadAd.
     */
    public abstract void onAdLoaded(AdContent content);

    /**
     * Any value other than MODE_DEFAULT, MODE_DISABLED or MODE_ENABLED leaves mode unchanged.
     */
    public void setMode(int value) {
        if (value == MODE_DEFAULT || value == MODE_DISABLED || value == MODE_ENABLED) {
            this.mode = value;
        }
    }
}
