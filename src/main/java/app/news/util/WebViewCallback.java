/*
 * Method-less interface used as the callback type of the web-view dismiss listener.
 */
package app.news.util;

public interface WebViewCallback {
}
