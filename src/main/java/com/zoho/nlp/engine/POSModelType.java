package com.zoho.nlp.engine;

/**
 * Represents the various POS model types.
 *
 */
public enum POSModelType {

  /** Represents the default POS model. */
  POS(0);

  /**
   * This value is the key used to look up the model in the map passed to POSTagger.tag.
   */
  private final int posModelType;

  private POSModelType(int posModelType) {
    this.posModelType = posModelType;
  }

  /**
   * Retrieves the type of the POS model.
   * 
   * @return an integer with the type of the POS model
   */
  public int getPOSModelType() {
    return posModelType;
  }
}
