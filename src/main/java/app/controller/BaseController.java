/*
 * Controller contract through which modules and observers attach and an Android Context is
 * exposed.
 */
package app.controller;

import android.content.Context;

import app.module.Module;
import app.module.ModuleObserver;

public interface BaseController {
    void attachListener(Module module);

    void attachObserver(ModuleObserver observer);

    Context getContext();
}
