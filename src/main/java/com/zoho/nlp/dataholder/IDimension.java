/*
 * Declares no members; a dimension is exactly the IColumn contract.
 */
package com.zoho.nlp.dataholder;

public interface IDimension extends IColumn {

}
