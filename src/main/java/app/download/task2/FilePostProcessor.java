/*
 * Post-download hook: takes the interceptor chain and returns the processed file, or throws
 * DownloadFileException.
 */
package app.download.task2;

import app.download.interceptor.InterceptorChain;
import com.sylalor.download.exception.DownloadFileException;
import java.io.File;

public interface FilePostProcessor {

    /**
     * 处理文件并返回处理后的文件
     */
    File process(InterceptorChain chain) throws DownloadFileException;

}
