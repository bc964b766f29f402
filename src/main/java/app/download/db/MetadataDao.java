package app.download.db;

public interface MetadataDao {
    void insert(MetadataInfo metadataInfo);

    void deleteByTaskKey(String taskKey);

    MetadataInfo findByTaskKey(String taskKey);
}
