package d.e.outcome;

import app.push.BadgeResult;

public interface OutcomeListener {
   void onOutcome(String name, int value, OutcomeEvent event, BadgeResult result);
}
