package app.download.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 配置辅助类
 */
public final class ConfigListType extends TypeToken<List<? extends String>> {
}
