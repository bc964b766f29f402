/*
 * Plain holder for one cached row: timeIndex keys and orders the rows, and dataJson carries the
 * stored text, which may be null.
 */
package app.statistics.cache;

public class CacheRecord {
    
    public long timeIndex;
    
    public String dataJson;
    
    public String getDataJson() {
        return dataJson;
    }
    
    public long getTimeIndex() {
        return timeIndex;
    }
    
    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
    
    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }
}
