/*
 * Immutable pairing of an id string with an OSInfluenceChannel, both fixed in the constructor.
 */
package d.e.outcome;

import com.onesignal.influence.domain.OSInfluenceChannel;

public class Influence {
   public final String influenceId;
   public final OSInfluenceChannel channel;

   public Influence(String s, OSInfluenceChannel outcomeChannel) {
      this.influenceId = s;
      this.channel = outcomeChannel;
   }

}
