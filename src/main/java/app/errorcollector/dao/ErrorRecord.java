/*
 * Value holding one stored error: its type, a formatted datetime, a long save time, a JSON
 * payload, an md5 and the row id. Only the id can change after construction. Instances come from
 * ErrorDaoImpl's row mapping or from callers, and equals, hashCode and toString all cover the same
 * six fields.
 */
package app.errorcollector.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util2.TimeUtil;

public final class ErrorRecord {

    public final String exceptionType;

    public final String datetime;

    public final long saveDataTime;

    public final String json;

    public final String md5;

    /**
     * The only non-final field, so an id can be changed after construction; 0 is the value the
     * insert statement turns into NULL.
     */
    public int id;

    public ErrorRecord(String exceptionType, String datetime, long saveDataTime, String json, String md5, int id) {
        // Each of the four strings throws on null; saveDataTime and id are primitives and need no
        // check.
        Intrinsics.checkNotNullParameter(exceptionType, "exceptionType");
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(md5, "md5");
        this.exceptionType = exceptionType;
        this.datetime = datetime;
        this.saveDataTime = saveDataTime;
        this.json = json;
        this.md5 = md5;
        this.id = id;
    }

    public final String getDatetime() {
        return this.datetime;
    }

    public final String getExceptionType() {
        return this.exceptionType;
    }

    public final int getId() {
        return this.id;
    }

    public final String getJson() {
        return this.json;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final long getSaveDataTime() {
        return this.saveDataTime;
    }

    // Default-arguments constructor: set bits in mask take the default for datetime, saveDataTime and id.
    public ErrorRecord(String exceptionType, String datetime, long saveDataTime, String json, String md5, int id, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 (bits 2 and 4) takes datetime from TimeUtil.nowFormatted and
        // saveDataTime from currentTimeMillis, ignoring the passed values, and keeps json, md5 and
        // id as given; mask 32 forces id to 0. Other bits have no effect here.
        this(exceptionType, (mask & 2) != 0 ? TimeUtil.INSTANCE.nowFormatted() : datetime, (mask & 4) != 0 ? TimeUtil.INSTANCE.currentTimeMillis() : saveDataTime, json, md5, (mask & 32) != 0 ? 0 : id);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ErrorRecord) {
                ErrorRecord errorRecord = (ErrorRecord) obj;
                // All six fields must match, id included, so a record before insert (id 0) does
                // not equal the same record read back with its assigned id.
                if (!Intrinsics.areEqual(this.exceptionType, errorRecord.exceptionType) || !Intrinsics.areEqual(this.datetime, errorRecord.datetime) || this.saveDataTime != errorRecord.saveDataTime || !Intrinsics.areEqual(this.json, errorRecord.json) || !Intrinsics.areEqual(this.md5, errorRecord.md5) || this.id != errorRecord.id) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        String typeValue = this.exceptionType;
        int md5Hash = 0;
        // 31-multiplier chain over the same six fields that equals compares, so equal records get
        // equal hashes; the null checks only matter if a field were null, which the constructor
        // prevents.
        int typeHash = (typeValue != null ? typeValue.hashCode() : 0) * 31;
        String datetimeValue = this.datetime;
        int datetimeHash = datetimeValue != null ? datetimeValue.hashCode() : 0;
        int hashSoFar = (((typeHash + datetimeHash) * 31) + Long.hashCode(this.saveDataTime)) * 31;
        String jsonValue = this.json;
        int withJson = (hashSoFar + (jsonValue != null ? jsonValue.hashCode() : 0)) * 31;
        String md5Value = this.md5;
        if (md5Value != null) {
            md5Hash = md5Value.hashCode();
        }
        return ((withJson + md5Hash) * 31) + this.id;
    }

    public String toString() {
        // Output is labelled ErrorCollectorItem, not the class name, e.g.
        // ErrorCollectorItem(exceptionType=X, datetime=..., ..., id=3).
        StringBuilder builder = new StringBuilder("ErrorCollectorItem(exceptionType=");
        builder.append(this.exceptionType);
        builder.append(", datetime=");
        builder.append(this.datetime);
        builder.append(", saveDataTime=");
        builder.append(this.saveDataTime);
        builder.append(", json=");
        builder.append(this.json);
        builder.append(", md5=");
        builder.append(this.md5);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(")");
        return builder.toString();
    }
}
