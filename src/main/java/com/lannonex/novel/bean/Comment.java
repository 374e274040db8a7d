/*
 * Represents one comment or reply on a book, mapped from JSON with Gson, where the key status
 * lands in statusX. Besides plain accessors it converts the score string to an int and reports
 * whether the comment is pinned by comparing topflag with "1". A nested AtComment, reply and
 * praise counts, and a parent id in pid are kept alongside.
 */
package com.lannonex.novel.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    private String rowkey;
    private String bookid;
    private String commentid;
    private long cts;
    private String rdts;
    private String source;
    private String userid;
    private String username;
    private String score;
    private String userpic;
    /**
     * Renaming the Java field keeps the mapping, but changing the annotation value changes which
     * JSON key fills it.
     */
    @SerializedName("status")
    private String statusX;
    private String content;
    private String type;
    //父类回复id
    private String pid;
    //回复数
    private int replynum;
    //点赞数
    private int praisenum;
    //是否置顶
    private String topflag;
    private boolean praiseFlag;
    private AtComment atcomment;
    private String uservip;
    /**
     * The topflag value that marks a pinned comment; isTop compares against it.
     */
    private static final String TOP_FLAG = "1";
    // 首期完成任务
    private boolean completeTaskBookFirstComment;
    /**
     * Parses the stored score text: null or empty gives 0; text containing a dot is parsed as a
     * float and cast to int, truncating toward zero, so "4.7" gives 4 and "-1.5" gives -1;
     * anything else goes through Integer.parseInt, so "5" gives 5. Non-numeric text such as "abc"
     * throws NumberFormatException, which the throws Exception clause passes to the caller.
     */
    public int getScore() throws Exception {
        if (TextUtils.isEmpty(score)){
            return 0;
        }else if (score.contains("."))
        {
            return (int) Float.parseFloat(score);
        }else {
            return Integer.parseInt(score);
        }
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * uservip has no setter here, so only field-based deserialization or reflection can fill it.
     */
    public String getUservip() {
        return uservip;
    }

    /**
     * Accessors spell atComment while the field is atcomment, so Gson's field-based mapping reads
     * the key atcomment.
     */
    public AtComment getAtComment() {
        return atcomment;
    }

    public void setAtComment(AtComment atcomment) {
        this.atcomment = atcomment;
    }

    public boolean isPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public String getRdts() {
        return rdts;
    }

    public void setRdts(String rdts) {
        this.rdts = rdts;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getStatusX() {
        return statusX;
    }

    public void setStatusX(String statusX) {
        this.statusX = statusX;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(int praisenum) {
        this.praisenum = praisenum;
    }

    public String getTopflag() {
        return topflag;
    }

    public void setTopflag(String topflag) {
        this.topflag = topflag;
    }

    /**
     * A null topflag returns false, and only the exact string "1" returns true, so "01" or " 1"
     * are not treated as pinned.
     */
    public boolean isTop() {
        if (topflag != null && TOP_FLAG.equals(topflag)) {
            return true;
        }
        return false;
    }

    public boolean isCompleteTaskBookFirstComment() {
        return completeTaskBookFirstComment;
    }

    public void setCompleteTaskBookFirstComment(boolean completeTaskBookFirstComment) {
        this.completeTaskBookFirstComment = completeTaskBookFirstComment;
    }
}
