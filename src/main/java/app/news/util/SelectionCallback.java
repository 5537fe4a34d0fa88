package app.news.util;

public interface SelectionCallback {
}
