package file_download.plugin;

/**
 * <p> 下载 notification 使用的资源</p>
 */
public final class IconRes {
    //notification 小图标的 drawable 资源 id
    public static final int notificationIcon = 2131231460;
}
