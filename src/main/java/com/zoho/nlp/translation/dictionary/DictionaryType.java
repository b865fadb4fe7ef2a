/*
 * Names a dictionary kind by the property that locates its file; instances are distinct by
 * identity.
 */
package com.zoho.nlp.translation.dictionary;

public class DictionaryType {
  private String filePathProperty;

  public DictionaryType(String filePathProperty) {
    this.filePathProperty = filePathProperty;
  }

  public String getFilePathProperty() {
    return filePathProperty;
  }
}
