/*
 * BaseController that adds an explicit start() entry point.
 */
package app.controller;

public interface StartableController extends BaseController {
    void start();
}
