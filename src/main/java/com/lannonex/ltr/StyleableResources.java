package com.lannonex.ltr;

/**
 * Stand-in for the app's own resource table under this name: points CircleImageView and
 * UserInfoActivity at the generated R entries (res/values/attrs.xml, layouts).
 */
public final class StyleableResources {

    public static final class styleable {
        /** Index 0: border width (dimension), 1: border colour. */
        public static final int[] CircleImageView = R.styleable.CircleImageView;
    }

    public static final class Id {
        public static final int userInfoTitleBar = R.id.userInfoTitleBar;
        public static final int llUserHeadPic = R.id.llUserHeadPic;
        public static final int llUserNickname = R.id.llUserNickname;
        public static final int llUserGender = R.id.llUserGender;
        public static final int llUserCity = R.id.llUserCity;
        public static final int llUserBirthday = R.id.llUserBirthday;
        public static final int llUserInterest = R.id.llUserInterest;
        public static final int llUserTags = R.id.llUserTags;
        public static final int tvUserNickname = R.id.tvUserNickname;
        public static final int tvUserGender = R.id.tvUserGender;
        public static final int tvUserBirthday = R.id.tvUserBirthday;
        public static final int tvUserCity = R.id.tvUserCity;
        public static final int imUserHeadPic = R.id.imUserHeadPic;
        public static final int tv_interest_name = R.id.tv_interest_name;
    }
}
