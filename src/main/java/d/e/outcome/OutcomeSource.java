/*
 * Holds a direct and an indirect OSOutcomeSourceBody in public mutable fields set by the
 * constructor. toString renders both bodies for logging.
 */
package d.e.outcome;

import app.common.text.util.StringUtils;

import com.onesignal.outcomes.domain.OSOutcomeSourceBody;

public final class OutcomeSource {
   public OSOutcomeSourceBody directBody;
   public OSOutcomeSourceBody indirectBody;

   public OutcomeSource(OSOutcomeSourceBody outcomeBody, OSOutcomeSourceBody outcomeBody2) {
      this.directBody = outcomeBody;
      this.indirectBody = outcomeBody2;
   }

   @Override
   public String toString() {
      // The output has the form "OSOutcomeSource{directBody=…, indirectBody=…}", and a null body
      // prints as "null".
      StringBuilder builder = StringUtils.builder("OSOutcomeSource{directBody=");
      builder.append(this.directBody);
      builder.append(", indirectBody=");
      builder.append(this.indirectBody);
      builder.append('}');
      return builder.toString();
   }

}
