package d.e.outcome;

import app.common.text.util.StringUtils;

public final class OutcomeSource {
   public OutcomeBody directBody;
   public OutcomeBody indirectBody;

   public OutcomeSource(OutcomeBody outcomeBody, OutcomeBody outcomeBody2) {
      this.directBody = outcomeBody;
      this.indirectBody = outcomeBody2;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringUtils.builder("OSOutcomeSource{directBody=");
      builder.append(this.directBody);
      builder.append(", indirectBody=");
      builder.append(this.indirectBody);
      builder.append('}');
      return builder.toString();
   }

}
