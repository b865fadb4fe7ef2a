/*
 * Empty public class in the reports plugin package; declares no members.
 */
package com.zoho.nlp.translation.plugin.reports;

public class AbstractDatePlugin{
}
