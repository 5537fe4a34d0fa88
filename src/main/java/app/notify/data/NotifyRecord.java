/*
 * Plain public holder for one stored notification's fields, with no behaviour.
 */
package app.notify.data;

public class NotifyRecord {

    public Long id;
    public String postId;
    public String title;
    public String body;
    public String imageUrl;
    public String payload;
}
