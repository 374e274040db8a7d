package com.lannonex.novel.thirdlogin.bean;

/**
 * Reply of the third-party login: code 0 with the account in result (no phone means not bound
 * yet); -2, -4 and 10 ask for a rebind.
 */
public class ThirdLoginCallBackBean {

    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String uid;
        private String userName;
        private String phone;
        private String m_token;

        public String getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getM_token() {
            return m_token;
        }
    }
}
