package com.lannonex.novel.log;

/**
 * Holds one enter-show event, with every field a string. The declaration order matches the column
 * order in EnterShowUploader.report, so keep the two in step when adding a field.
 */
public class AppEnterShowLogBean {
  private String pointId;
  private String pointDesc;
  private String mainParam;
  private String batchId;
  private String batchIdx;
  private String idx;
  private String pgNum;
  private String type;
  private String subType;
  private String url;
  private String hotNews;
  private String recommendType;
  private String recommendUrl;
  private String suptop;
  private String sourceId;
  private String bookId;

  public String getBookId() {
    return this.bookId;
  }

  public void setBookId(String bookId) {
    this.bookId = bookId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  public String getSourceId() {
    return this.sourceId;
  }

  public void setPointId(String pointId) {
    this.pointId = pointId;
  }

  public String getPointId() {
    return this.pointId;
  }

  public void setPointDesc(String pointDesc) {
    this.pointDesc = pointDesc;
  }

  public String getPointDesc() {
    return this.pointDesc;
  }

  public void setMainParam(String mainParam) {
    this.mainParam = mainParam;
  }

  public String getMainParam() {
    return this.mainParam;
  }

  public void setBatchId(String batchId) {
    this.batchId = batchId;
  }

  public String getBatchId() {
    return this.batchId;
  }

  public void setBatchIdx(String batchIdx) {
    this.batchIdx = batchIdx;
  }

  public String getBatchIdx() {
    return this.batchIdx;
  }

  public void setIdx(String idx) {
    this.idx = idx;
  }

  public String getIdx() {
    return this.idx;
  }

  public void setPgNum(String pgNum) {
    this.pgNum = pgNum;
  }

  public String getPgNum() {
    return this.pgNum;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return this.type;
  }

  public void setSubType(String subType) {
    this.subType = subType;
  }

  public String getSubType() {
    return this.subType;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return this.url;
  }

  public void setHotNews(String hotNews) {
    this.hotNews = hotNews;
  }

  public String getHotNews() {
    return this.hotNews;
  }

  public void setRecommendType(String recommendType) {
    this.recommendType = recommendType;
  }

  public String getRecommendType() {
    return this.recommendType;
  }

  public void setRecommendUrl(String recommendUrl) {
    this.recommendUrl = recommendUrl;
  }

  public String getRecommendUrl() {
    return this.recommendUrl;
  }

  public void setSuptop(String suptop) {
    this.suptop = suptop;
  }

  public String getSuptop() {
    return this.suptop;
  }

  /**
   * This output is for debugging only. The uploaded format comes from EnterShowUploader.report,
   * and the key spellings here do not follow it.
   */
  @Override
  public String toString() {
    return "AppEnterShowLogBean{pointid=" + this.pointId + ", pointdesc=\'" + this.pointDesc + '\'' + ", mainparam=\'"
        + this.mainParam + '\'' + ", batcheid=\'" + this.batchId + '\'' + ", batcheidx=" + this.batchIdx
        + ", idx=" + this.idx + ", pgnum=" + this.pgNum + ", type=\'" + this.type + '\'' + ", subtype=\'"
        + this.subType + '\'' + ", url=\'" + this.url + '\'' + ", hotnews=" + this.hotNews + ", recommendtype=\'" + this.recommendType + '\'' + ", recommendurl=\'" + this.recommendUrl + '\'' + ", suptop=\'" + this.suptop + '\'' + ", bookid=\'" + this.bookId + '\'' + '}';
  }
}
