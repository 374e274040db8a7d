package com.lannonex.novel.bean;

import java.util.List;

/**
 * Reply of the book-detail recommendations: books of the same flavor, guess-you-like and tags.
 */
public class RecommLikeBookBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<BookDetailBean> flavor;
        private List<BookDetailBean> guessYouLike;
        private String htag;
        private String tracenum;
        private List<String> tags;

        public List<BookDetailBean> getFlavor() {
            return flavor;
        }

        public List<BookDetailBean> getGuessYouLike() {
            return guessYouLike;
        }

        public String getHtag() {
            return htag;
        }

        public String getTracenum() {
            return tracenum;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
