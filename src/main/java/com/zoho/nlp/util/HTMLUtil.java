package com.zoho.nlp.util;

import com.adventnet.iam.xss.IAMEncoder;

/**
 * Utility class for HTML related operations.
 *
 */
public class HTMLUtil {

  /**
   * Returns html span for given entity with given color. Ex: <span style="color: {color};">
   * {entity} </span>
   * 
   * @param entity entity to be added inside span
   * @param color color to be used in the span
   * @return html span for given entity with given color
   */
  public static String getHtmlSpan(String entity, String color) {
    // Only the entity text is HTML-encoded; the color is placed into the style attribute exactly
    // as given.
    return "<span style=\"color: " + color + ";\"> " + IAMEncoder.encodeHTML(entity) + " </span>";
  }
}
