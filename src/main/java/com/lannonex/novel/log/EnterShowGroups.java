package com.lannonex.novel.log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cached items keyed twice, first by an outer key and then by an inner key, with each leaf holding
 * a list.
 */
public class EnterShowGroups {
  public Map<String, Map<String, List<EnterShowItem>>> groups = new HashMap();
}
