/*
 * Service-located switch; when true, loaders skip the request with error 15.
 */
package app.admob.request;

/**
 * 是否拦截
 */
public interface InterceptChecker {

    public boolean isIntercepted();

}
