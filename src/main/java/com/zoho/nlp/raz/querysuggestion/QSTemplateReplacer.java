/*
 * Empty placeholder class, marked deprecated, with no members.
 */
package com.zoho.nlp.raz.querysuggestion;

@Deprecated
public class QSTemplateReplacer {
}
