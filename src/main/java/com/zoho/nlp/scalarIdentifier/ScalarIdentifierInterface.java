/*
 * Declares the operations a scalar identifier offers. These predict scalar information for one
 * column of values, optionally with headers, or for many columns at once, or for free text. They
 * also map values to types given a primary and a secondary datatype, and report the datatypes a
 * type supports.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public interface ScalarIdentifierInterface {

  public PredictedScalarInfo findScalarInfo(String values[], ColumnBaseType columnBaseType, boolean loadFullModel, String serviceName, Language language);

  public PredictedScalarInfo findScalarInfo(String headers[], String values[], ColumnBaseType columnBaseType, boolean loadFullModel, String serviceName, Language language);

  public PredictedScalarInfo[] findScalarInfo(ArrayList<String[]> columns, ColumnBaseType[] columnBaseTypes, boolean loadFullModel, String serviceName, Language language);

  public PredictedScalarInfo[] findScalarInfo(ArrayList<String[]> headers, ArrayList<String[]> columns, ColumnBaseType[] columnBaseTypes, boolean loadFullModel, String serviceName, Language language);

  public HashMap<String, Type> findType(String values[], Datatype primaryType, Datatype secondaryType, boolean loadFullModel, String serviceName, Language language);
  
  /**
   * These shorter overloads take no column base type or full-model flag, only the input with its
   * service name and language.
   */
  public PredictedScalarInfo findScalarInfo(String text, String serviceName, Language language);
  
  public PredictedScalarInfo findScalarInfo(String[] values, String serviceName, Language language);
  
  public PredictedScalarInfo[] findScalarInfo(String[][] columns, String serviceName, Language language);
  
  public Stack<Datatype> getSupportedTypes(Type type);

}
