package com.lannonex.novel.log;

/**
 * Records one show event with its point, batch position and timestamp.
 */
public class EnterShowItem {
  public String pointId;
  public String mainParam;
  public String batchId;
  public String batchIdx;
  public long timestamp;
}
