/*
 * Accepts every outcome except some ending in "cont". Such an outcome is rejected when it comes
 * first or follows one ending in "other". After a "start" or "cont" outcome, it is also rejected
 * when the two name types differ and at least one of them is non-null.
 */
package com.zoho.nlp.features;

import opennlp.tools.util.SequenceValidator;

public class CustomNameFinderSequenceValidator implements SequenceValidator<String> {
	  public boolean validSequence(int index, String[] inputSequence, String[] outcomesSequence, String outcome) {
	    if (outcome.endsWith("cont")) {
	      // if outcome is cont then previous outcome should be start or cont
	      int li = outcomesSequence.length - 1;
	      if (li == -1)
	        return false;
	      if (outcomesSequence[li].endsWith("other"))
	        return false;
	      if (outcomesSequence[li].endsWith("cont") || outcomesSequence[li].endsWith("start")) {
	        String pt = CustomBioCodec.extractNameType(outcomesSequence[li]);
	        String ct = CustomBioCodec.extractNameType(outcome);
	        // When both extracted types are null, this check is skipped and the outcome is
	        // accepted by the final return.
	        if (pt != null || ct != null) {
	          if (ct != null && ct.equals(pt)) {
	            return true;
	          } else {
	            return false;
	          }
	        }
	      }
	    }
	    return true;
	  }
}
