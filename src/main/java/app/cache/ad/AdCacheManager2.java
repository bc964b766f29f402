/*
 * Caches ad content as JSON files in the app's files directory, one file per id, and reads them
 * back with an age limit. cacheAd picks the key and writes on a new thread. getValidAd checks the
 * file through isFresh, which deletes files older than the limit, while readAd ignores age. The
 * singleton shares cacheDir and expireMillis with all callers.
 */
package app.cache.ad;

import android.text.TextUtils;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.google.gson.Gson;

import java.io.File;

import app.util.ThreadTracker;
import ad.support.FileUtils2;

public class AdCacheManager2 {

	public static volatile AdCacheManager2 instance;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. getAd uses this value, and
	 * setExpireMillis changes it for later lookups.
	 */
	public long expireMillis = 24 * 60 * 60 * 1000;
	public final String cacheDir;

	public AdCacheManager2() {
		// FlatAdSDK.appContext must be set before the first getInstance call. The trailing slash
		// lets ids be appended directly as file names.
		cacheDir = FlatAdSDK.appContext.getFilesDir().getAbsolutePath() + "/";
	}

	public static AdCacheManager2 getInstance() {
		if (instance == null) {
			synchronized (AdCacheManager2.class) {
				if (instance == null) {
					instance = new AdCacheManager2();
				}
			}
		}
		return instance;
	}

	private void writeAd(AdContent adContent) {
		try {
			FileUtils2.writeText(cacheDir + adContent.splashInfo.uniq_id,
				new Gson().toJson(adContent));
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys the file by unitid, unlike writeAd. It locks on the AdContent object, so two writes of
	 * that same instance do not overlap.
	 */
	private void writeAdLocked(AdContent adContent) {
		synchronized (adContent) {
			try {
			FileUtils2.writeText(cacheDir + adContent.unitid,
					new Gson().toJson(adContent));
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		}
	}

	public void remove(String id) {
		FileUtils2.deleteFiles(cacheDir + id);
	}

	public AdContent getAd(String id) {
		return getValidAd(id, expireMillis);
	}

	/**
	 * Returns null when the file is missing, too old or unreadable; a file that is too old is also
	 * deleted. Example: a file written 25 hours ago, checked with expired = 86,400,000, is
	 * 90,000,000 ms old, so it is removed and null is returned.
	 */
	public AdContent getValidAd(String id, long expired) {
		FLog.INSTANCE.cache("查找广告id：" + id + " ， 缓存过期时间：" + expired);
		File cacheFile = new File(cacheDir + id);
		try {
			if (isFresh(cacheFile, expired)) {
				String text = FileUtils2.readText(cacheFile);
				return new Gson().fromJson(text, AdContent.class);
			}
		} catch (Exception e) {
			FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
		}

		return null;
	}

	/**
	 * Unlike getValidAd, this returns the stored ad whatever its age.
	 */
	public AdContent readAd(String id) {
		File cacheFile = new File(cacheDir + id);
		try {
			String text = FileUtils2.readText(cacheFile);
			return new Gson().fromJson(text, AdContent.class);
		} catch (Exception e) {
			FLog.INSTANCE.error(e, null, FLog.Level.ERROR);
		}

		return null;
	}

	public final boolean isFresh(File file, long expired) {
		if (!file.exists()) {
			FLog.INSTANCE.cache("在线缓存不存在！");
			return false;
		}
		if (System.currentTimeMillis() - file.lastModified() > expired) {
			FLog.INSTANCE.cache("在线缓存过期，需要删除！");
			String path = file.getPath();
			// path is already absolute, so it must not get the cache directory prefixed again
			FileUtils2.deleteFiles(path);
			FLog.INSTANCE.cache("过期缓存已经删除，路径：" + path);
			return false;
		}
		FLog.INSTANCE.cache("在线缓存可用！");
		return true;
	}

	/**
	 * Ads with a non-empty splashInfo.uniq_id are stored under that id. All others, including
	 * those with a null splashInfo, go to writeAdAsync and are stored under unitid. Both paths
	 * write on a new thread, so the file may not exist yet when this returns.
	 */
	public void cacheAd(AdContent adContent) {
		if (adContent.splashInfo != null
				&& !TextUtils.isEmpty(adContent.splashInfo.uniq_id)) {
			try {
				Thread thread = new ThreadTracker(() -> writeAd(adContent),
						"\u200bcom.torrono.sdk.cache.interactive.AdCacheManager");
				ThreadTracker.setThreadName(thread, "\u200bcom.torrono.sdk.cache.interactive.AdCacheManager");
				thread.start();
			} catch (Exception e) {
				FLog.INSTANCE.error(e, e.getMessage(), FLog.Level.ERROR);
				e.printStackTrace();
			}
		} else {
			try {
				writeAdAsync(adContent);
			} catch (Exception e) {
				FLog.INSTANCE.error(e, e.getMessage(), FLog.Level.ERROR);
				e.printStackTrace();
			}
		}
	}

	public void setExpireMillis(long expireMillis) {
		this.expireMillis = expireMillis;
	}

	public final void writeAdAsync(AdContent adContent) {
		Thread thread = new ThreadTracker(() -> writeAdLocked(adContent),
				"\u200bcom.torrono.sdk.cache.interactive.AdCacheManager");
		ThreadTracker.setThreadName(thread, "\u200bcom.torrono.sdk.cache.interactive.AdCacheManager");
		thread.start();
	}
}
