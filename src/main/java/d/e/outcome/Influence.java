package d.e.outcome;

import app.push.influence.model.OutcomeChannel;

public class Influence {
   public final String influenceId;
   public final OutcomeChannel channel;

   public Influence(String s, OutcomeChannel outcomeChannel) {
      this.influenceId = s;
      this.channel = outcomeChannel;
   }

}
