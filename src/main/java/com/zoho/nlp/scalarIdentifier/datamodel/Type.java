package com.zoho.nlp.scalarIdentifier.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class holds information about units of a column: a type name, a category, an optional sub type and a format.
 */
public class Type implements Serializable {

    /**
     * The name of this level in the hierarchy; a chain of sub types forms a path down to the leaf.
     */
    private String typeName; // Its not a category nor a format of unit type
    private String category = null; // It is a general classification of unit type
    private Type subType = null; // Its a subtype of unit type
    private String format = null;

    public Type(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Copy constructor: deep-copies the sub type chain but leaves format unset, so a clone differs
     * from its source in equals whenever a format was set.
     */
    public Type(Type type) {
        this.typeName = type.typeName;
        if (type.subType != null) {
            this.subType = new Type(type.subType);
        }
        this.category = type.category;
    }

    /**
     * Returns the type name of this unit type.
     *
     * @return type name
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns format of the unit type
     *
     * @return format information
     */
    public String getFormat() {
        return format;
    }

    /**
     * Returns next type object in a hirarchy.
     *
     * @return sub type
     */
    public Type getSubType() {
        return subType;
    }

    /**
     * Sets sub type of this type. e.g. Type currentSubType = new Type("Time");
     * currentType.setSubType(currentSubType);
     */
    public void setSubType(Type subType) {
        this.subType = subType;
    }

    /**
     * Returns whether this type has a sub type.
     *
     * @return true if a sub type is set
     */
    public boolean hasSubType() {
        return (subType != null) ? true : false;
    }

    /**
     * Returns type name of last type object in a hirarchy.
     *
     * @return type name
     */
    public String getLeafTypeString() {
        // Walks down the sub type chain. For example, with Currency to Dollar, this returns
        // "Dollar".
        return (subType == null) ? typeName : subType.getLeafTypeString();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void SetFormat(String format) {
        this.format = format;
    }

    /**
     * Appends at the end of the chain rather than replacing the direct sub type.
     */
    public void setLeafType(Type subType) {
        if (this.subType == null) {
            this.subType = subType;
        } else {
            this.subType.setLeafType(subType);
        }
    }

    /**
     * The deepest non-null category wins; this level's own category is used only when no sub type
     * supplies one.
     */
    public String getCategory() {
        String category = null;
        if (this.subType != null) {
            category = this.subType.getCategory();
        }
        if (category == null) {
            category = this.category;
        }
        return category;
    }

    @Override
    public Object clone() {
        return new Type(this);
    }

    @Override
    public boolean equals(Object type) {

        if (type != null && type instanceof Type) {
            Type temp = ((Type) type);
            if (typeName.equals(temp.typeName)) {

                // Categories are compared null-safely, so two types without a category can be equal.
                if (Objects.equals(category, temp.category)) {

                    if (subType == null && temp.subType == null || subType != null && subType.equals(temp.subType)) {

                        if (format == null && temp.format == null || format != null && format.equals(temp.format)) {
                            // Boolean.TRUE and Boolean.FALSE are auto-unboxed to the primitive
                            // return type.
                            return Boolean.TRUE;
                        }

                    }

                }

            }
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.typeName);
        hash = 53 * hash + Objects.hashCode(this.category);
        hash = 53 * hash + Objects.hashCode(this.subType);
        hash = 53 * hash + Objects.hashCode(this.format);
        return hash;
    }

}
