package com.lannonex.ltr.usercenter.bean;

import com.lannonex.novel.thirdlogin.bean.ThirdLoginCallBackBean;

/**
 * Reply of the phone + SMS code login; same shape as the third-party login reply.
 */
public class MaoPuLoginBean extends ThirdLoginCallBackBean {
}
