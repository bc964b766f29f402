/*
 * Generic hook that hands an object a controller of a given BaseController subtype.
 */
package app.controller;

public interface ControllerAware<T extends BaseController> {
    void setController(T t);
}
