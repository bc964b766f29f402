/*
 * Marker BaseController subtype that ControllerHost.registerService accepts; it adds no members.
 */
package app.controller;

public interface ServiceController extends BaseController {
}
