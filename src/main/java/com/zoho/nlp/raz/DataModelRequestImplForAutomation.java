/*
 * Automation variant that inherits all of DataModelRequestImpl's behaviour unchanged.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.datamodel.DataModelRequestImpl;

public class DataModelRequestImplForAutomation extends DataModelRequestImpl {

}
