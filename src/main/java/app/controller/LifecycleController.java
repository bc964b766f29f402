/*
 * Marker BaseController subtype that ControllerHost.registerLifecycle accepts; it adds no members.
 */
package app.controller;

public interface LifecycleController extends BaseController {
}
