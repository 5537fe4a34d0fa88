/*
 * Single-method callback that receives an outcome name, an int value, an OSOutcomeEvent and a
 * OneSignal OutcomeCallback.
 */
package d.e.outcome;

import com.onesignal.OSOutcomeEvent;
import com.onesignal.OneSignal.OutcomeCallback;

public interface OutcomeListener {
   void onOutcome(String name, int value, OSOutcomeEvent event, OutcomeCallback result);
}
