/*
 * Describes one byte range of a task's resource: its key, start position and length, the file and
 * file offset that hold it, a touch timestamp, and whether it is cached. Type 0 marks holes built
 * by createHole and createHoleBefore, which have no file. Type 1 marks spans that fromFile parses
 * from file names. Type 2 marks download spans from createDownloadSpan, fromDbSpan and merge.
 * compareTo orders spans by position and then length for SimpleCache's sorted set, and
 * isOverlapping and contains answer the range questions that lookups and merging rely on, with a
 * length of -1 meaning unknown.
 */
package app.cache;

import android.content.Context;

import app.common.AppContext;
import app.download.db.CacheDlSpan;
import app.storage.external.DocumentFileUtilsKt;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 缓存的资源片段
 */
public final class CacheSpan implements Comparable<CacheSpan> {
    /**
     * Shared factory for building, parsing, merging and renaming spans.
     */
    public static final CacheSpanFactory FACTORY = new CacheSpanFactory((DefaultConstructorMarker) null);
    /**
     * Flag 32 is Pattern.DOTALL. The groups are key, position and timestamp; the greedy first
     * group keeps inner dots, so "a.b.4096.17.dat" gives key "a.b", position 4096 and timestamp
     * 17.
     */
    public static final Pattern FILE_PATTERN = Pattern.compile("(.+)\\.(\\d+)\\.(\\d+)\\.dat", 32);
    //缓存的 key
    public final String key;
    //缓存的类型
    public final int type;
    //缓存资源的开始位置
    public final long position;
    //缓存数据量的长度
    public final long length;
    //对应的文件
    public final File file;
    //位于文件的开始位置
    public final long fileOffset;
    //最后的修改的时间戳
    public final long lastTouchTimestamp;
    //是否可用
    public final boolean isCached;
    //记录在数据库中的
    public CacheDlSpan dbSpan;
    /**
     * 0 means not yet computed; hashCode fills it on the first call.
     */
    public int cachedHashCode = 0;

    public CacheSpan(String key, int type,
            File file, long fileOffset, long position,
            long length, long lastTouchTimestamp, boolean isCached) {
        this.key = key;
        this.type = type;
        this.file = file;
        this.fileOffset = fileOffset;
        this.position = position;
        this.length = length;
        this.lastTouchTimestamp = lastTouchTimestamp;
        this.isCached = isCached;
    }

    public static final Pattern getFilePattern() {
        return FILE_PATTERN;
    }

    // 先按开始位置，再按长度排序
    @Override
    public int compareTo(CacheSpan other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // For example, (position 0, length 10) sorts before (0, 20), which sorts before (5, 1); a
        // hole with length -1 sorts ahead of every real span at its own position.
        long value = this.position;
        long otherValue = other.position;
        if (value == otherValue) {
            value = this.length;
            otherValue = other.length;
            if (value == otherValue) {
                return 0;
            }
        }
        return Long.compare(value, otherValue);
    }

    public final CacheDlSpan getDbSpan() {
        return this.dbSpan;
    }

    public final long getLastTouchTimestamp() {
        return this.lastTouchTimestamp;
    }

    public final long getFileOffset() {
        return this.fileOffset;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheSpan) {
            CacheSpan span = (CacheSpan) o;
            if (Intrinsics.areEqual(this.key, span.key) && this.type == span.type && this.position == span.position
                    && this.fileOffset == span.fileOffset && this.length == span.length) {
                // When this span has a file, the two files must match by absolute path; when it
                // has none, the other span's file is not checked. Objects that are not CacheSpans
                // fall to Object.equals, which is identity.
                File spanFile = this.file;
                if (spanFile != null) {
                    File absoluteFile = spanFile.getAbsoluteFile();
                    File otherFile = span.file;
                    if (!Intrinsics.areEqual(absoluteFile, otherFile == null ? null : otherFile.getAbsoluteFile())) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

    public final long getPosition() {
        return this.position;
    }

    public final File getFile() {
        return this.file;
    }

    public final long getLength() {
        return this.length;
    }

    @Override
    public int hashCode() {
        // Sums the key hash, the type, the absolute-path hash and the three long hashes, which are
        // the fields equals compares. The result is stored so that later calls skip the work.
        if (this.cachedHashCode == 0) {
            int hash = this.key.hashCode() + this.type;
            File spanFile = this.file;
            String path;
            if (spanFile == null) {
                path = null;
            } else {
                path = spanFile.getAbsolutePath();
            }
            this.cachedHashCode = hash + (path == null ? 0 : path.hashCode()) + Long.hashCode(this.position)
                    + Long.hashCode(this.fileOffset) + Long.hashCode(this.length);
        }
        return this.cachedHashCode;
    }

    public final String getKey() {
        return this.key;
    }

    public final int getType() {
        return this.type;
    }

    // 长度未知 (-1) 时按 1 计算
    public final boolean isOverlapping(CacheSpan cacheSpan) {
        Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
        // Each range is treated as closed at its end, so touching spans overlap: position 0 length
        // 10 and position 10 length 5 give 0 <= 10 <= 10, which is true.
        long thisLength = this.length == -1L ? 1L : this.length;
        long otherLength = cacheSpan.length != -1L ? cacheSpan.length : 1L;
        long thisPosition = this.position;
        long otherPosition = cacheSpan.position;
        return thisPosition <= otherPosition && otherPosition <= thisLength + thisPosition
                || otherPosition <= thisPosition && thisPosition <= otherPosition + otherLength;
    }

    public final boolean isCached() {
        return this.isCached;
    }

    public final boolean contains(CacheSpan cacheSpan) {
        Intrinsics.checkNotNullParameter(cacheSpan, "cacheSpan");
        long thisLength = this.length;
        // A span of unknown length contains nothing, while the other span's unknown length counts
        // as 1. So a span at position 10 length 20 contains a hole at 29 (29 + 1 <= 30) but not
        // one at 30.
        if (thisLength == -1L) {
            return false;
        }
        long otherLength = cacheSpan.length == -1L ? 1L : cacheSpan.length;
        long otherPosition = cacheSpan.position;
        long thisPosition = this.position;
        return otherPosition >= thisPosition && otherPosition + otherLength <= thisPosition + thisLength;
    }

    public final void setDbSpan(CacheDlSpan dbSpan) {
        this.dbSpan = dbSpan;
    }

    public static final class CacheSpanFactory {

        public CacheSpanFactory() {
        }

        public final String getFileName(String taskKey, long position, long timestamp) {
            // For key "abc", position 4096 and timestamp 17 this yields "abc.4096.17.dat", which
            // FILE_PATTERN matches.
            Intrinsics.checkNotNullParameter(taskKey, "taskKey");
            StringBuilder builder = new StringBuilder();
            builder.append(taskKey);
            builder.append('.');
            builder.append(position);
            builder.append('.');
            builder.append(timestamp);
            builder.append(".dat");
            return builder.toString();
        }

        public final CacheSpan fromFile(File file) {
            Intrinsics.checkNotNullParameter(file, "file");
            String fileName = file.getName();
            Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
            // Only regular, non-empty files whose name ends in "dat" are considered; anything
            // else, or a name the pattern rejects, returns null.
            if (StringsKt.endsWith(fileName, "dat", false) && file.isFile() && file.length() > 0) {
                Matcher matcher = CacheSpan.getFilePattern().matcher(fileName);
                if (matcher.matches() && matcher.groupCount() == 3) {
                    long fileLength = file.length();
                    String taskKey = matcher.group(1);
                    String positionText = matcher.group(2);
                    Intrinsics.checkNotNull(positionText);
                    // Digits outside the long range make parseLong throw NumberFormatException,
                    // which is not caught here.
                    long position = Long.parseLong(positionText);
                    String timestampText = matcher.group(3);
                    Intrinsics.checkNotNull(timestampText);
                    long timestamp = Long.parseLong(timestampText);
                    matcher.groupCount();
                    Intrinsics.checkNotNull(taskKey);
                    // The whole file is the span: fileOffset 0, length equal to the file size, and
                    // the timestamp from the name as the last touch.
                    return new CacheSpan(taskKey, 1, file, 0L, position, fileLength, timestamp, true);
                }
            }

            return null;
        }

        public final CacheSpan fromDbSpan(CacheDlSpan dbSpan) {
            Intrinsics.checkNotNullParameter(dbSpan, "dbSpan");
            // An empty path gives null. So does a file that is missing or shorter than
            // positionInFile + spanLength; for example, offset 100 with length 50 needs at least
            // 150 bytes.
            if (dbSpan.getFilePath().length() == 0) {
                return null;
            } else {
                File file = new File(dbSpan.getFilePath());

                if (file.exists() && dbSpan.getPositionInFile() + dbSpan.getSpanLength() <= file.length()) {
                    CacheSpan span = new CacheSpan(dbSpan.getTaskKey(), 2, file, dbSpan.getPositionInFile(), dbSpan.getPositionInTask(), dbSpan.getSpanLength(), dbSpan.getTime(), true);
                    // The record is kept on the span so that commitFile can delete its row when
                    // the span is merged away.
                    span.setDbSpan(dbSpan);
                    return span;
                } else {
                    return null;
                }
            }
        }

        public final CacheSpan createDownloadSpan(String taskKey, File file, long fileOffset, long position, long length, long lastTouchTimestamp) {
            // Fresh download spans are always marked cached.
            return new CacheSpan(taskKey, 2, file, fileOffset, position, length, lastTouchTimestamp, true);
        }

        public final CacheSpan createHole(String taskKey, long position) {
            if (position >= 0) {
                // Holes have no file, fileOffset -1 and length -1, and are not cached; they serve
                // as search keys in SimpleCache's set.
                return new CacheSpan(taskKey, 0, null, -1L, position, -1L, System.currentTimeMillis(), false);
            } else {
                throw new IllegalArgumentException("span position need >= 0".toString());
            }
        }

        public final CacheSpan createHoleBefore(String taskKey, long position, CacheSpan beforeSpan) {
            // The next span must start after position, or IllegalStateException is thrown. Its
            // start bounds the hole, so position 100 with the next span at 250 gives length 150,
            // and no next span leaves length -1.
            if (beforeSpan == null || beforeSpan.getPosition() > position) {
                long len = -1L;
                if (beforeSpan != null) {
                    len = beforeSpan.getPosition() - position;
                }
                return new CacheSpan(taskKey, 0, null, 0L, position, len, System.currentTimeMillis(), false);
            } else {
                throw new IllegalStateException("Check failed.".toString());
            }
        }

        public final CacheSpan merge(CacheSpan span1, CacheSpan span2) {
            // Both spans must be type 2, share the same File and overlap, or IllegalStateException
            // is thrown. The result starts at the smaller file offset, takes the position of the
            // span with that offset, and ends at the larger offset plus length; offsets 0+100 and
            // 100+50 give offset 0 and length 150. The key comes from span1, and the timestamp is
            // the current time.
            if (span1.getType() == 2 && span2.getType() == 2) {
                if (!Intrinsics.areEqual(span1.getFile(), span2.getFile())) {
                    throw new IllegalStateException("Diff file can't be merged".toString());
                } else if (!span1.isOverlapping(span2)) {
                    throw new IllegalStateException("Not intersect span cannot be merged".toString());
                } else {
                    long offset = span1.getFileOffset() <= span2.getFileOffset() ? span1.getFileOffset() : span2.getFileOffset();
                    long position = span1.getFileOffset() <= span2.getFileOffset() ? span1.getPosition() : span2.getPosition();

                    long end;
                    if (span1.getFileOffset() + span1.getLength() >= span2.getFileOffset() + span2.getLength()) {
                        end = span1.getFileOffset() + span1.getLength();
                    } else {
                        end = span2.getFileOffset() + span2.getLength();
                    }

                    return new CacheSpan(span1.getKey(), 2, span1.getFile(), offset, position, end - offset, System.currentTimeMillis(), true);
                }
            } else {
                throw new IllegalStateException("Just download type span can be merged".toString());
            }
        }

        public final CacheSpan renameWithTimestamp(CacheSpan span) {
            File spanFile = span.getFile();
            boolean valid;
            // The file must exist and the span must be type 1; each check throws
            // IllegalStateException when it fails.
            if (spanFile != null && span.getFile().exists()) {
                valid = true;
            } else {
                valid = false;
            }

            if (!valid) {
                throw new IllegalStateException("renameSpanFile error! spanFile is null or not exists".toString());
            } else {
                if (span.getType() == 1) {
                    valid = true;
                } else {
                    valid = false;
                }

                if (!valid) {
                    throw new IllegalStateException("only SPAN_TYPE_CACHE == span.type can".toString());
                } else {
                    long fileTime = System.currentTimeMillis();
                    // The new name sits in the same directory and differs only in its timestamp,
                    // so fromFile reads the same key and position back.
                    File renamedFile = new File(span.getFile().getParentFile(), getFileName(span.getKey(), span.getPosition(), fileTime));
                    File oldFile = span.getFile();
                    Context context = AppContext.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                    CacheSpan renamedSpan = null;
                    // A failed rename returns null; on success, the new span keeps every field
                    // except the file and the timestamp.
                    if (DocumentFileUtilsKt.renameFile(oldFile, context, renamedFile)) {
                        renamedSpan = new CacheSpan(span.getKey(), span.getType(), renamedFile, span.getFileOffset(), span.getPosition(), span.getLength(), fileTime, span.isCached());
                    }
                    return renamedSpan;
                }
            }
        }

        public CacheSpanFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
