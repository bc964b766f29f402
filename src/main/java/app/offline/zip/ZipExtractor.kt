/*
 * Extracts a ZIP archive into a target directory, optionally keeping only entries whose name
 * contains a given string. unzip and unzipFiltered turn both paths into File objects through
 * FileUtils2 and hand off to extractMatchingEntries. That method walks every entry of one ZipFile
 * and calls extractEntry for each entry it keeps, and the first failed entry stops the walk. The
 * returned list holds every File attempted, directories included.
 */
package app.offline.zip

import app.offline.manager.log.AppLogger
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 离线化文件ZIP解压工具类
 * 负责处理离线资源包的文件解压操作
 *
 * 主要功能：
 * - 将ZIP文件解压到指定目录
 * - 支持按路径过滤，实现选择性解压
 */
object ZipExtractor {
    /**
     * 完整ZIP文件解压
     * 将整个ZIP文件内容解压到目标目录
     *
     * @param zipFilePath ZIP文件路径
     * @param destDirPath 目标目录路径
     * @return 解压出的所有文件列表
     */
    fun unzip(zipFilePath: String, destDirPath: String): List<File> {
        AppLogger.Logger.log("offline-resource -----jdoe", "解压 $zipFilePath 资源到 $destDirPath")
        // A null filter keeps every entry that passes the ../ check.
        return unzipFiltered(zipFilePath, destDirPath, null)
    }

    /**
     * 带过滤条件的ZIP文件解压
     * 只解压路径中包含过滤字符串的条目
     *
     * @param zipFilePath ZIP文件路径
     * @param destDirPath 目标目录路径
     * @param prefix 路径过滤字符串，null或空白字符串表示解压全部
     * @return 解压出的所有文件列表
     */
    fun unzipFiltered(
        zipFilePath: String,
        destDirPath: String,
        prefix: String?,
    ): List<File> {
        // 将路径字符串转换为File对象
        val zipFile: File = FileUtils2.instance.toFile(zipFilePath)
        val destDir: File = FileUtils2.instance.toFile(destDirPath)
        return extractMatchingEntries(zipFile, destDir, prefix)
    }

    /**
     * 提取符合条件的ZIP条目
     * 遍历ZIP文件中的所有条目，根据过滤条件选择性解压
     *
     * @param zipFile ZIP文件对象
     * @param destDir 目标目录对象
     * @param prefix 路径过滤字符串
     * @return 解压出的文件列表
     */
    private fun extractMatchingEntries(
        zipFile: File,
        destDir: File,
        prefix: String?,
    ): List<File> {
        val extractedFiles = mutableListOf<File>()

        // 使用use确保ZIP文件资源被正确释放
        ZipFile(zipFile).use { zipFileObj ->
            // 遍历ZIP文件中的所有条目
            val entries = zipFileObj.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()

                // 标准化路径分隔符
                val entryName = entry.name.replace("\\", "/")

                // 安全检查：跳过包含相对路径的条目
                if (entryName.contains("../")) {
                    continue
                }

                // 路径过滤：只处理包含过滤字符串的条目
                if (!prefix.isNullOrBlank() && !entryName.contains(prefix)) {
                    continue
                }

                // 提取单个条目
                val success = extractEntry(destDir, extractedFiles, zipFileObj, entry, entryName)
                // Extraction stops at the first entry that cannot be created. Files already
                // written stay on disk, and the list is returned as it stands.
                if (!success) {
                    // 如果提取失败，停止解压过程
                    break
                }
            }
        }

        return extractedFiles
    }

    /**
     * 提取单个ZIP条目
     * 处理目录和文件两种类型的条目
     *
     * @param destDir 目标目录
     * @param extractedFiles 已解压文件列表
     * @param zipFile ZIP文件
     * @param entry ZIP条目
     * @param entryName 条目名称
     * @return 是否提取成功
     */
    private fun extractEntry(
        destDir: File,
        extractedFiles: MutableList<File>,
        zipFile: ZipFile,
        entry: ZipEntry,
        entryName: String,
    ): Boolean {
        val outputFile = File(destDir, entryName)
        // The file is added before it is created, so after a failure the returned list also holds
        // the entry that failed.
        extractedFiles.add(outputFile)

        // 根据条目类型进行不同处理
        if (entry.isDirectory) {
            // 创建目录
            return FileUtils2.instance.ensureDirectory(outputFile)
        } else {
            // 创建文件并写入内容
            if (!FileUtils2.instance.createFile(outputFile)) {
                return false
            }

            // 使用缓冲区提高IO效率
            var inputStream: BufferedInputStream? = null
            var outputStream: BufferedOutputStream? = null
            try {
                // Copies the entry in 8 KB chunks instead of loading it whole; an IOException here
                // is not caught by this class and leaves through the public unzip methods.
                inputStream = BufferedInputStream(zipFile.getInputStream(entry))
                outputStream = BufferedOutputStream(FileOutputStream(outputFile))
                val buffer = ByteArray(0x2000)  // 8KB缓冲区
                var bytesRead: Int
                // 循环读取数据直到文件结束
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        }

        return true
    }
}
