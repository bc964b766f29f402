/*
 * Declares the operations on stored error records: reads, lookup by md5, deletes and inserts.
 * ErrorDaoImpl implements them.
 */
package app.errorcollector.dao;

import java.util.List;

public interface ErrorDao {

    List<ErrorRecord> getAllErrors();

    List<ErrorRecord> getRecentErrors();

    ErrorRecord getErrorByMd5(String md5);

    void deleteErrors(ErrorRecord... items);

    void insertErrors(ErrorRecord... items);
}
