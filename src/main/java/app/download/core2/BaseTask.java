/*
 * Abstract base for download listeners that receive File progress, keeping an arbitrary source
 * object.
 */
package app.download.core2;

import app.download.task3.TaskListener;

import java.io.File;

public abstract class BaseTask implements TaskListener<File> {
    public final Object source;

    public BaseTask(Object source) {
        this.source = source;
    }
}
