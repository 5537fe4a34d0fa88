/*
 * Contract for a badge setter: it returns a list of package names and sets the badge count for a
 * component, throwing BadgeException on failure.
 */
package d.e.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
   List<String> getPackageNames();

   void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException;
}
