package com.zoho.nlp.raz.ranking.property.metaproperty.dblevel;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.ranking.util.RankingEngineUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UnitUtil {

    /**
     * A null array makes Arrays.asList throw. If the criteria types differ, the base type is null
     * and the result is NO_MATCH.
     */
    public static FormatMatchStage getTypeMatchStage(Type[] criteriaCategoryString, Type type) {
        Type baseType = getBaseType(Arrays.asList(criteriaCategoryString));
        return findMatchStage(type, baseType, false);
    }

    /**
     * Returns the Type hierarchy shared by all Types in the given list, or null if they differ
     *
     * @param types
     *          - Type list
     * @return common base Type
     */
    public static Type getBaseType(List<Type> types) {
        Type baseType = null;
        List<Type> nextTypes = new ArrayList<>();
        for (Type type : types) {
            if (baseType == null) {
                baseType = new Type(type.getTypeName());
                baseType.setCategory(type.getCategory());
                baseType.SetFormat(type.getFormat());
                if (type.hasSubType()) {
                    nextTypes.add(type.getSubType());
                }
            } else {
                // Depends on Type.equals matching against a copy that has no subtype.
                if (type.equals(baseType)) {
                    if (type.hasSubType()) {
                        nextTypes.add(type.getSubType());
                    }
                } else {
                    baseType = null;
                    break;
                }
            }
        }

        if (baseType != null) {
            if (nextTypes.size() > 0) {
                Type type = getBaseType(nextTypes);
                if (type != null) {
                    baseType.setSubType(type);
                }
            }
        }
        return baseType;
    }

    /**
     * traverse through the unit Type hierarchy and finds out the match stage of two Type
     *
     * @param unitType
     *            unit Type
     * @param baseType
     *            common base Type of the criteria categories
     * @return Unit match stage
     */
    private static FormatMatchStage findMatchStage(Type unitType, Type baseType, boolean isParentMatched) {

        if ((unitType != null) && (baseType != null) && (unitType.getTypeName().equals(baseType.getTypeName()))) {
            isParentMatched = true;
            if ((unitType.getSubType() == null) && (baseType.getSubType() == null)) {
                return FormatMatchStage.DIRECT;
            }
            return findMatchStage(unitType.getSubType(), baseType.getSubType(), isParentMatched);
        } else if (isParentMatched) {
            return FormatMatchStage.SAME_CATEGORY_MATCH;
        }
        return FormatMatchStage.NO_MATCH;
    }

    /**
     * Updates the property rank of the column for the given type match stage
     *
     * @param typeMatchStage
     * @param columnDetails
     * @param dbDetails
     */
    public static void updateTypeMatchStageRank(FormatMatchStage typeMatchStage, MetaDataInfo columnDetails, DBDetails dbDetails) {
        try {
            RankingEngineUtil.updatePropertyRank(columnDetails, typeMatchStage,true, dbDetails);
        } catch (Exception ex) {
            Logger.getLogger(UnitUtil.class.getName()).log(Level.SEVERE,
                    "Exception occurred while updating the meta property rank", ex);
        }

    }

}
