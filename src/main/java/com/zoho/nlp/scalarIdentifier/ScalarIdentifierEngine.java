/*
 * Guesses a column's semantic datatype in two ways. Given column names, it asks the keyword finder
 * for candidates, keeps those that pass ColumnInfoValidator against any sample values, and accepts
 * a result only when exactly one survives, otherwise reporting UNIDENTIFIED. Given values alone,
 * identifyDataType runs validator checks in a fixed order and takes the first that passes, so
 * earlier, narrower tests shadow later ones. findType and getSupportedTypes turn the unit-type
 * keyword finder's results into a best type per category and a stack of datatypes.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.scalarIdentifier.Util.ColumnInfoFinderUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.scalarIdentifier.meta.KeywordBasedColumnTypeFinder;
import com.zoho.nlp.scalarIdentifier.unittypeidentifier.KeywordBasedUnitTypeIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

/**
 * Entry point to access scalar identifier API.
 * Uses keyword based match for column name and data to identify the semantic type of column.
 * <p/>
 * Use the factory method for the object creation, or implement the {@link ScalarIdentifierInterface}
 * interface for a custom implementation.
 */

public class ScalarIdentifierEngine implements ScalarIdentifierInterface {

    private static final Logger LOGGER = Logger.getLogger(ScalarIdentifierEngine.class.getName());

    @Override
    public PredictedScalarInfo findScalarInfo(String[] columnName, ColumnBaseType columnBaseType, boolean useSplitter, String serviceName, Language language) {
        // An empty sample array makes the validator return the candidates unchanged, so only the
        // column names decide.
        return findScalarInfo(columnName, new String[] {}, columnBaseType, useSplitter, serviceName, language);
    }

    @Override
    public PredictedScalarInfo findScalarInfo(String[] columnName, String[] sampleData, ColumnBaseType columnBaseType, boolean useSplitter, String serviceName, Language language) {

        List<PredictedScalarInfo> finalMatches = KeywordBasedColumnTypeFinder.findMatchedScalarInfoForColumnNames(columnName, columnBaseType, useSplitter, serviceName, language);

        if (finalMatches != null) {
            finalMatches = ColumnInfoValidator.validateColumnInfo(finalMatches, sampleData);
        }

        // The two size tests together mean exactly one candidate; two or more are treated like
        // none and fall through to UNIDENTIFIED.
        if (finalMatches != null && finalMatches.size() <= 1 && !finalMatches.isEmpty()) {
            PredictedScalarInfo predictedScalarInfo = finalMatches.get(0);
            return ColumnInfoFinderUtil.validateFunctionFromPredictedScalarInfo(predictedScalarInfo, columnBaseType);

        }

        return new PredictedScalarInfo(Datatype.UNIDENTIFIED, null, null, Boolean.FALSE);
    }

    @Override
    public PredictedScalarInfo[] findScalarInfo(ArrayList<String[]> fields, ColumnBaseType[] columnBaseType, boolean useSplitter, String serviceName, Language language) {
        // columnBaseType is read by the same index as fields, so it needs at least fields.size()
        // entries or an index error is thrown.
        PredictedScalarInfo[] predictedScalarInfos = new PredictedScalarInfo[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            predictedScalarInfos[i] = findScalarInfo(fields.get(i), columnBaseType[i], useSplitter, serviceName, language);
        }
        return predictedScalarInfos;
    }

    @Override
    public PredictedScalarInfo[] findScalarInfo(ArrayList<String[]> fields, ArrayList<String[]> sampleData, ColumnBaseType[] columnBaseType, boolean useSplitter, String serviceName, Language language) {
        PredictedScalarInfo[] predictedScalarInfos = new PredictedScalarInfo[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            // sampleData is read by the same index too and needs as many entries as fields.
            predictedScalarInfos[i] = findScalarInfo(fields.get(i), sampleData.get(i), columnBaseType[i], useSplitter, serviceName, language);
        }
        return predictedScalarInfos;
    }

    @Override
    public PredictedScalarInfo findScalarInfo(String data, String serviceName, Language language) {
        return findScalarInfo(new String[] { data }, serviceName, language);
    }

    @Override
    public PredictedScalarInfo findScalarInfo(String[] data, String serviceName, Language language) {
        Map<String, Object> typeProperties = new HashMap<String, Object>();
        Datatype dataType = identifyDataType(data, typeProperties);
        // The result carries only the guessed datatype; the other constructor arguments are null
        // and FALSE.
        return new PredictedScalarInfo(dataType, null, null, Boolean.FALSE);
    }

    @Override
    public PredictedScalarInfo[] findScalarInfo(String[][] data, String serviceName, Language language) {
        PredictedScalarInfo[] predictedScalarInfo = new PredictedScalarInfo[data.length];
        for (int i = 0; i < data.length; i++) {
            predictedScalarInfo[i] = findScalarInfo(data[i], serviceName, language);
        }
        return predictedScalarInfo;
    }

    private Datatype identifyDataType(String[] data, Map<String, Object> properties) {
        Datatype dataType = Datatype.UNIDENTIFIED;
        char[] separators = new char[1];
        String[] currencyInfoTemp = new String[3];
        Set<String> dateFormat = new HashSet<>();
        Integer geoColRoleDet = 0;
        // An all-boolean column is reported as PLAIN; an empty array also lands here, because
        // isType passes an empty array.
        if (ColumnInfoValidator.isType(Datatype.BOOLEAN, data, separators)) {
            dataType = Datatype.PLAIN;
        } else if (ColumnInfoValidator.isDate(data, dateFormat)) {
            dataType = Datatype.DATE;
            properties.put("DATEFORMAT", dateFormat);
        } else if (ColumnInfoValidator.isType(Datatype.POSITIVE_NUMBER, data, separators)) {
            dataType = Datatype.POSITIVE_NUMBER;
        } else if (ColumnInfoValidator.isType(Datatype.NUMBER, data, separators)) {
            dataType = Datatype.NUMBER;
        } else if (ColumnInfoValidator.isType(Datatype.DECIMAL_NUMBER, data, separators)) {
            // Coordinate checks run only with 50 or more values. Latitude goes first, so longitude
            // decides only columns with some value beyond ±90, such as 120.500, yet all within
            // ±180.
            if ((data.length >= 50) && ColumnInfoValidator.isGeoLatNum(data, geoColRoleDet)) {
                dataType = Datatype.GEO;
                properties.put("GEOCOLROLEDET", geoColRoleDet);
            } else if ((data.length >= 50) && ColumnInfoValidator.isGeoLngNum(data, geoColRoleDet)) {
                dataType = Datatype.GEO;
                properties.put("GEOCOLROLEDET", geoColRoleDet);
            } else {
                dataType = Datatype.DECIMAL_NUMBER;
            }
        } else if (ColumnInfoValidator.isCurrency(data, currencyInfoTemp, separators)) {
            properties.put("CURRENCYINFO", currencyInfoTemp);
            dataType = Datatype.CURRENCY;
        } else if (ColumnInfoValidator.isType(Datatype.PERCENT, data, separators)) {
            dataType = Datatype.PERCENT;
        } else if (ColumnInfoValidator.isEmail(data)) {
            dataType = Datatype.EMAIL;
        } else if (ColumnInfoValidator.isUrl(data)) {
            dataType = Datatype.URL;
        } else if (ColumnInfoValidator.isType(Datatype.MULTI_LINE, data, null)) {
            dataType = Datatype.MULTI_LINE;
        } else if (ColumnInfoValidator.isGeo(data, geoColRoleDet)) {
            dataType = Datatype.GEO;
            properties.put("GEOCOLROLEDET", geoColRoleDet);
        } else {
            dataType = Datatype.PLAIN;
        }
        return dataType;
    }

    @Override
    public HashMap<String, Type> findType(String[] fieldNames, Datatype predictedDataType, Datatype originalDataType, boolean useSplitter, String serviceName, Language language) {
        List<Type> types = KeywordBasedUnitTypeIdentifier.findMatchTypeInfoForColumnName(fieldNames, predictedDataType, originalDataType, useSplitter, serviceName, language);

        return getCategoryWiseBestType(types);
    }

    /**
     * Keeps the first Type seen for each category, so the finder's list order decides which one
     * wins. Types with a null category share the "unknown" key, and a null list yields an empty
     * map.
     */
    private HashMap<String, Type> getCategoryWiseBestType(List<Type> types) {
        HashMap<String, Type> categoryWiseType = new HashMap<>();
        if (types != null) {
            for (Type type : types) {
                String category = type.getCategory();
                if (category == null) {
                    category = ScalarIdentifierEngineConstants.STRING_UNKNOWN;
                }
                if (!categoryWiseType.containsKey(category)) {
                    categoryWiseType.put(category, type);
                }
            }
        }
        return categoryWiseType;
    }

    @Override
    public Stack<Datatype> getSupportedTypes(Type type) {
        Stack<String> supportedTypes = KeywordBasedUnitTypeIdentifier.getSupportedTypes(type);
        Stack<Datatype> supportedTypesSet = new Stack<Datatype>();
        for (String supportedType : supportedTypes) {
            try {
                // valueOf throws for names that are not Datatype constants, and the catch skips
                // them; the stack keeps the source order of the names that convert.
                Datatype datatype = Datatype.valueOf(supportedType);
                if (datatype != null) {
                    supportedTypesSet.add(datatype);
                }
            } catch (Exception e) {
                // names that are not a Datatype are skipped
            }
        }
        return supportedTypesSet;
    }
}
