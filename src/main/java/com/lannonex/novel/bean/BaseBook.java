/*
 * Common book fields for bean subclasses, mostly strings with plain accessors. bookname and
 * novelname are linked: getBookname returns novelname whenever it is non-empty and copies it into
 * bookname, setNovelname copies a non-empty value into bookname, and setBookname ignores empty
 * values. isGrouping derives a flag from isgrounding being exactly "1". getStatus and setStatus
 * work on the status field inherited from BaseBean.
 */
package com.lannonex.novel.bean;

import android.text.TextUtils;

/**
 * 封装小说共有的字段，其余不同的bean继承这个类即可
 */

public abstract class BaseBook extends BaseBean {

    private String bookid;

    private String recommendtype;
    /**
     * replynum is the only int here; every other field is a String, so counts such as chapternum,
     * words and favoritenum arrive as text and callers must parse them.
     */
    private int replynum;
    private String isvip;
    private String paylevel;

    private String copyright;
    private String jsonurl;
    private String chapternum;
    private String rdts;

    private String pushtpid;
    private String imgminiajs;
    private String imgminibjs;
    private String imgminicjs;

    private String imgminidjs;
    private String imgminiejs;
    private String author;  // 作者名字

    private String authordesc;

    private String words;
    /**
     * bookname and novelname hold the same name under two keys; the accessors below decide which
     * one wins.
     */
    private String bookname;
    private String novelname;

    private String cts;
    private String rowkey;
    private String desc;
    private String endkey;

    private String favoritenum;
    private String lettercount;

    private String channel;
    private String isdeleted;


    /**
     * Read by isGrouping, which compares it with "1".
     */
    private String isgrounding;
    private String url;

    private String newauthor;
    private String tag;

    private String tplv001;
    private String tplv002;
    private String tplvid001;
    private String tplvid002;

    private String latestSectionDate;
    private String latestSectionTitle;
    private String latestSectionRow;
    private String htmlname;
    private String bookstatus;


    private String urlfrom;

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public String getLatestSectionDate() {
        return latestSectionDate;
    }

    public void setLatestSectionDate(String latestSectionDate) {
        this.latestSectionDate = latestSectionDate;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getLatestSectionTitle() {
        return latestSectionTitle;
    }

    public void setLatestSectionTitle(String latestSectionTitle) {
        this.latestSectionTitle = latestSectionTitle;
    }

    public String getLatestSectionRow() {
        return latestSectionRow;
    }

    public void setLatestSectionRow(String latestSectionRow) {
        this.latestSectionRow = latestSectionRow;
    }

    public String getCts() {
        return cts;
    }

    public void setCts(String cts) {
        this.cts = cts;
    }

    public String getRdts() {
        return rdts;
    }

    public void setRdts(String rdts) {
        this.rdts = rdts;
    }

    public String getIsgrounding() {
        return isgrounding;
    }

    public void setIsgrounding(String isgrounding) {
        this.isgrounding = isgrounding;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewauthor() {
        return newauthor;
    }

    public void setNewauthor(String newauthor) {
        this.newauthor = newauthor;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }


    public String getUrlfrom() {
        return urlfrom;
    }

    public void setUrlfrom(String urlfrom) {
        this.urlfrom = urlfrom;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getImgminiajs() {
        return imgminiajs;
    }

    public void setImgminiajs(String imgminiajs) {
        this.imgminiajs = imgminiajs;
    }

    public String getImgminibjs() {
        return imgminibjs;
    }

    public void setImgminibjs(String imgminibjs) {
        this.imgminibjs = imgminibjs;
    }

    public String getImgminicjs() {
        return imgminicjs;
    }

    public void setImgminicjs(String imgminicjs) {
        this.imgminicjs = imgminicjs;
    }

    public String getImgminidjs() {
        return imgminidjs;
    }

    public void setImgminidjs(String imgminidjs) {
        this.imgminidjs = imgminidjs;
    }

    public String getImgminiejs() {
        return imgminiejs;
    }

    public void setImgminiejs(String imgminiejs) {
        this.imgminiejs = imgminiejs;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNovelname() {
        return novelname;
    }

    /**
     * The parameter is called bookname but is stored in novelname. A non-empty value also
     * overwrites bookname. An empty or null value still sets novelname but leaves bookname alone:
     * with bookname "A", setNovelname("") makes novelname "" and getBookname then returns "A".
     */
    public void setNovelname(String bookname) {
        if (!TextUtils.isEmpty(bookname)) {
            this.bookname = bookname;
        }
        this.novelname = bookname;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthordesc() {
        return authordesc;
    }

    public void setAuthordesc(String authordesc) {
        this.authordesc = authordesc;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    /**
     * This getter changes state: a non-empty novelname overwrites bookname on every call, so
     * novelname wins over any value from setBookname. If fields were filled without the setters,
     * say bookname "A" and novelname "B", the call returns "B" and stores "B" in bookname.
     */
    public String getBookname() {
        if (!TextUtils.isEmpty(novelname)) {
            this.bookname = novelname;
        }
        return bookname;
    }

    /**
     * Empty or null input is ignored so an existing name is never wiped, which also means this
     * setter cannot clear bookname.
     */
    public void setBookname(String bookname) {

        if (!TextUtils.isEmpty(bookname)) {
            this.bookname = bookname;
        }

    }

    public String getBookstatus() {
        return bookstatus;
    }

    public void setBookstatus(String bookstatus) {
        this.bookstatus = bookstatus;
    }

    public String getChapternum() {
        return chapternum;
    }

    public void setChapternum(String chapternum) {
        this.chapternum = chapternum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEndkey() {
        return endkey;
    }

    public void setEndkey(String endkey) {
        this.endkey = endkey;
    }

    public String getFavoritenum() {
        return favoritenum;
    }

    public void setFavoritenum(String favoritenum) {
        this.favoritenum = favoritenum;
    }

    public String getHtmlname() {
        return htmlname;
    }

    public void setHtmlname(String htmlname) {
        this.htmlname = htmlname;
    }

    public String getLettercount() {
        return lettercount;
    }

    public void setLettercount(String lettercount) {
        this.lettercount = lettercount;
    }

    public String getPushtpid() {
        return pushtpid;
    }

    public void setPushtpid(String pushtpid) {
        this.pushtpid = pushtpid;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTplv001() {
        return tplv001;
    }

    public void setTplv001(String tplv001) {
        this.tplv001 = tplv001;
    }

    public String getTplv002() {
        return tplv002;
    }

    public void setTplv002(String tplv002) {
        this.tplv002 = tplv002;
    }

    public String getTplvid001() {
        return tplvid001;
    }

    public void setTplvid001(String tplvid001) {
        this.tplvid001 = tplvid001;
    }

    public String getTplvid002() {
        return tplvid002;
    }

    public void setTplvid002(String tplvid002) {
        this.tplvid002 = tplvid002;
    }

    public String getJsonurl() {
        return jsonurl;
    }

    public void setJsonurl(String jsonurl) {
        this.jsonurl = jsonurl;
    }

    public String getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(String isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getPaylevel() {
        return paylevel;
    }

    public void setPaylevel(String paylevel) {
        this.paylevel = paylevel;
    }

    /**
     * status is declared in BaseBean; this override only reads it, and setStatus only writes it.
     */
    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    /**
     * Declared after its accessors; the field starts as null.
     */
    private String urlId;

    // The flag that book is grouping.
    public boolean isGrouping() {
        // Calling equals on the literal makes a null isgrounding give false; "0", "" and any other
        // value also give false.
        return "1".equals(getIsgrounding());
    }
}
