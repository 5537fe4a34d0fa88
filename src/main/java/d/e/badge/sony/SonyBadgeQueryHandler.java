/*
 * Runs asynchronous queries against the given ContentResolver through the AsyncQueryHandler base
 * class and adds no callbacks of its own.
 */
package d.e.badge.sony;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class SonyBadgeQueryHandler extends AsyncQueryHandler {
   public SonyBadgeQueryHandler(SonyHomeBadger badger, ContentResolver resolver) {
      super(resolver);
   }
}
