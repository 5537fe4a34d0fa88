/*
 * Receives the index of a chosen option; both dialog select listeners always pass 1.
 */
package app.news.util;

public interface SelectionCallback {
    void onSelected(int which);
}
