package com.lannonex.ltr.constants;

/**
 * constants (absent from the first commit): shared switch values, cache key suffixes, list modes,
 * sort orders and the pay-type codes of ActiveLogInfo.payType.
 */
public class GlobalVariable {
    /** Stored tab switch ("shujia"/"shucheng"/"wode"): "0" not yet shown, "1" shown. */
    public static final String stateDefault = "0";
    public static final String stateEnabled = "1";

    /** Account sex codes: 1 male, 2 female, 0 not given (保密). */
    public static final String stateOn = "1";
    public static final String stateAlt = "2";
    public static final String stateDisabled = "0";

    /** DataCache key suffix of a book's section list (one key under three names). */
    public static final String catalogTypeKey = "-section";
    public static final String SECTION_KEY_SUFFIX = catalogTypeKey;
    public static final String SECTION_CACHE_SUFFIX = catalogTypeKey;

    /** BookListCommAdapter display modes. */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;

    /** Tag book sort orders: popularity, finished, newest. */
    public static final int typeTwo = 2;
    public static final int bitThirtyTwo = 32;
    public static final int bitEight = 8;

    /** Pay entry codes (ActiveLogInfo.payType). */
    public static final String typeCode1 = "1";
    public static final String typeCode2 = "2";
    public static final String typeCode3 = "3";
    public static final String typeCode4 = "4";
    public static final String typeCode5 = "5";
    public static final String typeCode6 = "6";
    public static final String typeCode7 = "7";
    public static final String typeCode8 = "8";
    public static final String typeCode9 = "9";
    public static final String typeCode10 = "10";
    public static final String typeCode11 = "11";
    public static final String typeCode12 = "12";
    public static final String typeCode13 = "13";
    public static final String typeCode14 = "14";
    public static final String typeCode15 = "15";
}
