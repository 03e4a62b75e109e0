/*
 * Minimal category record: an integer id and a name string.
 */
package com.bradeno.wifetable.models;

public class kCategory {
  public int id;
  public String name;
}
