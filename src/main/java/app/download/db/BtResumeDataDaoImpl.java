/*
 * Deletes stored BT resume data from a Room database. The constructor prepares a reusable DELETE
 * statement on DbBtResumeData. deleteByTaskKey borrows that statement, binds the key and runs it
 * in a transaction.
 */
package app.download.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BtResumeDataDaoImpl implements BtResumeDataDao {
  public final RoomDatabase __db;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTaskKey;

  public BtResumeDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter is built but not kept.
    new EntityInsertionAdapter<BtResumeData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbBtResumeData` (`task_key`,`resume_data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BtResumeData value) {
        if (value.getTaskKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskKey());
        }
        if (value.getResumeData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getResumeData());
        }
      }
    };
    // The shared statement is compiled once and handed out by acquire; each acquire must be
    // matched by a release, which deleteByTaskKey does in its finally block.
    this.__preparedStmtOfDeleteByTaskKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbBtResumeData WHERE task_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByTaskKey(String taskKey) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskKey.acquire();
    int _argIndex = 1;
    // A null key binds SQL NULL, and task_key = NULL matches no row, so nothing is deleted.
    if (taskKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, taskKey);
    }
    // Binding happens before the transaction starts; the finally block ends it, rolling back
    // unless it was marked successful, and returns the statement for reuse even when the delete
    // throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTaskKey.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
