/*
 * Keeps the cached byte ranges of one download task in a position-ordered set, backed by files in
 * the task directory and by rows in the download database. Writers get a file from newSpanFile and
 * register it with commitFile, which first merges it with overlapping download spans. Readers call
 * startReadOrWrite to get either a span covering a position or a hole up to the next span. Adds
 * and removes go through addSpan and removeSpan, which notify the listeners; the evictor
 * registered at construction uses these notices to keep its size total and may remove spans in
 * turn.
 */
package app.cache;

import android.content.Context;

import app.common.AppContext;
import app.download.db.CacheDlSpan;
import app.storage.external.DocumentFileUtilsKt;

import com.sylalor.download.db.DownloadDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * 任务文件
 */
public final class SimpleCache {

    //任务 key
    public final String taskKey;
    //任务存储文档
    public final File cacheDir;
    //任务的缓存资源大小控制
    public final LeastRecentlyUsedCacheEvictor evictor;
    // 序号排序的缓存资源，可以是可读写的 CacheSpan 也可以是下载的CacheSpan
    public final TreeSet<CacheSpan> spans;
    //下载记录数据库
    public final DownloadDatabase database;
    /**
     * Created on first use by ListenerListFactory; addListener and the notify methods lock on the
     * list itself.
     */
    public final Lazy<ArrayList<CacheSpanListener>> listeners;

    public SimpleCache(String taskKey, File taskCacheDir, long maxSizeBytes, DownloadDatabase database) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(taskCacheDir, "taskCacheDir");
        Intrinsics.checkNotNullParameter(database, "database");
        this.listeners = LazyKt.lazy(ListenerListFactory.INSTANCE);
        this.taskKey = taskKey;
        this.cacheDir = taskCacheDir;
        this.database = database;
        this.evictor = new LeastRecentlyUsedCacheEvictor(this, maxSizeBytes);
        // Uses CacheSpan.compareTo, so the set treats two spans with equal position and length as
        // one element, whatever their file or type.
        this.spans = new TreeSet<>();
        // The evictor is registered before any span exists, so its total includes every evictable
        // span later passed to addSpan.
        this.addListener(this.evictor);
    }

    public static final boolean isSpanFileOf(SimpleCache cache, File dir, String name) {
        Intrinsics.checkNotNullParameter(cache, "this$0");
        boolean matches;
        // Matches names that begin with the task key and end in "dat"; with key "abc",
        // "abc.0.17.dat" matches, and a null name does not.
        if (name == null || !StringsKt.startsWith(name, cache.taskKey, false)) {
            matches = false;
        } else {
            matches = true;
        }

        if (matches && StringsKt.endsWith(name, "dat", false)) {
            matches = true;
        } else {
            matches = false;
        }

        return matches;
    }

    public final void addListener(CacheSpanListener taskSpanListener) {
        Intrinsics.checkNotNullParameter(taskSpanListener, "taskSpanListener");
        if (!this.getListeners().contains(taskSpanListener)) {
            synchronized (this.getListeners()) {
                this.getListeners().add(taskSpanListener);
            }
        }
    }

    public final synchronized void loadSpanFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Files that fromFile rejects, such as empty files or names not in the
        // key.position.timestamp.dat form, are skipped silently.
        CacheSpan span = CacheSpan.FACTORY.fromFile(file);
        if (span != null) {
            this.addSpan(span);
        }
    }


    /**
     * 每个文件写完后都会提交缓存记录
     */
    public final synchronized void commitFile(File file, long fileOffset, long position, long length) {
        Intrinsics.checkNotNullParameter(file, "file");
        if (file.exists() && file.length() > 0) {
            CacheSpan.CacheSpanFactory factory = CacheSpan.FACTORY;
            long timestamp = System.currentTimeMillis();
            //一个新的可用的文件
            CacheSpan span = factory.createDownloadSpan(this.taskKey, file, fileOffset, position, length, timestamp);
            //尝试查找可以合并的 CacheSpan 并合并

            //往前寻找
            CacheSpan low = this.spans.floor(span);
            if (low != null && low.getType() == 2 && low.isOverlapping(span) && Intrinsics.areEqual(low.getFile(), span.getFile())) {
                // removeSpan on a type 2 span only drops it from the set and tells the listeners;
                // it leaves the file in place, which the merged span still uses, and its database
                // row is deleted separately. For example, offset 0 length 100 at position 0 merged
                // with offset 100 length 50 at position 100 gives offset 0, position 0, length
                // 150.
                span = factory.merge(span, low);
                //删除之前的片段，删除数据库对应的数据
                this.removeSpan(low);
                CacheDlSpan dbSpan = low.getDbSpan();
                if (dbSpan != null) {
                        this.getDatabase().getCacheDlSpanDao().delete(dbSpan);
                }
            }

            //往后查找是否有可更新的合并体
            CacheSpan high = this.spans.ceiling(span);
            // The ceiling lookup uses the already merged span, so one commit can join a neighbour
            // on each side.
            if (high != null && high.getType() == 2 && high.isOverlapping(span) && Intrinsics.areEqual(high.getFile(), span.getFile())) {
                span = factory.merge(span, high);
                this.removeSpan(high);
                CacheDlSpan dbSpan = high.getDbSpan();
                if (dbSpan != null) {
                    this.getDatabase().getCacheDlSpanDao().delete(dbSpan);
                }
            }

            //添加到集合中，更新数据库
            this.addSpan(span);
            // The merged span's row is inserted after the span enters the set; the rows of the
            // neighbours it absorbed were deleted above.
            CacheDlSpan cacheSpan = CacheDlSpan.Companion.fromCacheSpan(span);
            this.database.getCacheDlSpanDao().insert(cacheSpan);
        }
    }

    public final synchronized void addSpan(CacheSpan cacheSpan) {
        Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
        boolean hasLength = false;
        boolean valid;
        // Holes (type 0), spans without a file, and spans with length 0 or less are each rejected
        // with IllegalArgumentException.
        if (cacheSpan.getType() != 0) {
            valid = true;
        } else {
            valid = false;
        }

        if (valid) {
            if (cacheSpan.getFile() != null) {
                valid = true;
            } else {
                valid = false;
            }

            if (!valid) {
                throw new IllegalArgumentException("span file can't be null".toString());
            } else {
                if (cacheSpan.getLength() > 0) {
                    hasLength = true;
                }

                if (!hasLength) {
                    throw new IllegalArgumentException("spanLength need be set".toString());
                } else {
                    // A span equal under compareTo to one already present is ignored, and no
                    // listener is told.
                    if (!this.spans.contains(cacheSpan)) {
                        // 移除被新片段完全覆盖的片段
                        for (CacheSpan lower = this.spans.floor(cacheSpan); lower != null && cacheSpan.contains(lower); lower = this.spans.floor(cacheSpan)) {
                            this.removeSpan(lower);
                        }

                        for (CacheSpan upper = this.spans.ceiling(cacheSpan); upper != null && cacheSpan.contains(upper); upper = this.spans.ceiling(cacheSpan)) {
                            this.removeSpan(upper);
                        }

                        this.spans.add(cacheSpan);
                        // Listeners hear of the span only after it is in the set, and the evictor
                        // may then remove older spans.
                        this.notifySpanAdded(cacheSpan);
                    }

                }
            }
        } else {
            throw new IllegalArgumentException("illegal span type".toString());
        }
    }

    public final synchronized File newSpanFile(long position) {
        // The directory is created on demand. The returned file is only a path and is not
        // registered until it is committed or loaded.
        if (!this.cacheDir.exists()) {
            File dir = this.cacheDir;
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");

            DocumentFileUtilsKt.ensureDir(dir, context);
        }
        // For example, key "abc" at position 4096 gives "abc.4096.<current ms>.dat", a form
        // fromFile can parse back.
        return new File(this.cacheDir, CacheSpan.FACTORY.getFileName(taskKey, position, System.currentTimeMillis()));
    }

    public final CacheSpan getValidSpan(CacheSpan holeSpan) {
        CacheSpan span;
        // Spans whose file is null or missing are removed through removeSpan, which also tells the
        // listeners. The search repeats until a span with an existing file covers the hole or none
        // is left.
        for(span = this.findOverlappingSpan(holeSpan); span != null; span = this.findOverlappingSpan(holeSpan)) {
            boolean exists = true;
            if (!(span.getFile() != null && span.getFile().exists())) {
                exists = false;
            }

            if (exists) {
                break;
            }

            this.removeSpan(span);
        }
        return span;
    }

    public final CacheSpan findOverlappingSpan(CacheSpan holeSpan) {
        //也就是往前找
        CacheSpan lower = this.spans.floor(holeSpan);
        if (lower != null && lower.contains(holeSpan)) {
            return lower;
        } else {
            //也就是往后找
            CacheSpan upper =  this.spans.ceiling(holeSpan);
            return upper != null && upper.contains(holeSpan) ? upper : null;
        }
    }

    public final long getNewestTouchTimestamp() {
        return this.evictor.getNewestTouchTimestamp();
    }

    public final long getCurrentSize() {
        return this.evictor.getCurrentSize();
    }

    public final DownloadDatabase getDatabase() {
        return database;
    }

    public final synchronized CacheSpan startReadOrWrite(long position) {
        if (position >= 0) {
            //先看是否有可用的 Span
            CacheSpan holdSpan = CacheSpan.FACTORY.createHole(taskKey, position);
            CacheSpan span = getValidSpan(holdSpan);
            if (span != null) {
                //缓存类型的片段超过 5 秒未访问时，重命名文件以刷新时间戳
                if (span.getType() == 1 &&
                        System.currentTimeMillis() - span.getLastTouchTimestamp() > 5000) {
                    // The rename gives the file a new timestamp. The old span is removed and the
                    // new one added, so the evictor reorders it as recently used. removeSpan gets
                    // the old span and so targets the old path, not the renamed file. If the
                    // rename fails, the old span is returned unchanged.
                    CacheSpan newSpan = CacheSpan.FACTORY.renameWithTimestamp(span);
                    if (newSpan != null) {
                        removeSpan(span);  //移出旧的
                        addSpan(newSpan);  //添加新的
                       return newSpan;
                    }
                }
                return span;
            } else {
                //否则先找到后续的可用 Span
                CacheSpan tempSpan = this.spans.higher(holdSpan);
                // createHoleBefore throws when its span starts at or before the position, so such
                // a span is replaced by null, which yields a hole of unknown length. Otherwise,
                // position 100 with the next span at 250 gives a hole at 100 of length 150, and no
                // next span gives length -1.
                if (tempSpan != null && tempSpan.getPosition() <= position) {
                    return CacheSpan.FACTORY.createHoleBefore(taskKey, position, null);
                } else {
                    //返回下一个 span 之前的空洞
                    return CacheSpan.FACTORY.createHoleBefore(taskKey, position, tempSpan);
                }
            }
        } else {
            throw new IllegalArgumentException("position less < 0".toString());
        }
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final ArrayList<CacheSpanListener> getListeners() {
        return (ArrayList<CacheSpanListener>) this.listeners.getValue();
    }

    public final synchronized boolean isCached(long position) {
        boolean cached = false;
        // A negative position returns false instead of throwing. As in startReadOrWrite, the
        // lookup also removes spans whose files are gone.
        if (position >= 0) {
            CacheSpan holeSpan = CacheSpan.FACTORY.createHole(this.taskKey, position);
            CacheSpan span = this.getValidSpan(holeSpan);
            if (span != null) {
                cached = true;
            }
        }

        return cached;
    }

    public final void notifySpanAdded(CacheSpan span) {
        // The evictor's onSpanAdded can call removeSpan, so notifySpanRemoved runs nested inside
        // this loop on the same thread. The monitor on the list is reentrant, and neither loop
        // changes the list.
        synchronized (this.getListeners()) {
            Iterator<CacheSpanListener> iterator = this.getListeners().iterator();

            while(iterator.hasNext()) {
                iterator.next().onSpanAdded(this, span);
            }

        }
    }

    public final void notifySpanRemoved(CacheSpan span) {
        synchronized (this.getListeners()) {
            Iterator<CacheSpanListener> iterator = this.getListeners().iterator();

            while(iterator.hasNext()) {
                iterator.next().onSpanRemoved(this, span);
            }

        }
    }

    public final void release() {
        SimpleCache self = this;
        //匹配属于该任务的缓存文件
        File[] spanFiles = this.cacheDir.listFiles((dir, name) -> isSpanFileOf(self, dir, name));
        if (spanFiles != null) {
            int index = 0;
            int length = spanFiles.length;
            while (index < length) {
                File file = spanFiles[index];
                index++;
                Intrinsics.checkNotNullExpressionValue(file, "it");
                Context context = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                DocumentFileUtilsKt.deleteFile(file, context);
            }
        }
        this.database.getCacheDlSpanDao().deleteByTaskKey(this.taskKey);
    }

    public final synchronized void removeSpan(CacheSpan cacheSpan) {
        Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
        // Files are deleted only for type 1 spans, so download spans keep the file that merged
        // spans share. Listeners are told in every case, even when the span was not in the set.
        this.spans.remove(cacheSpan);
        if (cacheSpan.getType() ==  1) {
            File file = cacheSpan.getFile();
            if (file != null) {
                Context context = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                DocumentFileUtilsKt.deleteFile(file, context);
            }

        }
        notifySpanRemoved(cacheSpan);
    }

    /**
     * Kotlin lazy initializer that creates the listener list with room for four entries on first
     * access.
     */
    private static final class ListenerListFactory extends Lambda<ArrayList<CacheSpanListener>> implements Function0<ArrayList<CacheSpanListener>> {
        public static final ListenerListFactory INSTANCE = new ListenerListFactory();

        private ListenerListFactory() {
            super(0);
        }

        @Override
        public final ArrayList<CacheSpanListener> invoke() {
            return new ArrayList<>(4);
        }
    }


}
