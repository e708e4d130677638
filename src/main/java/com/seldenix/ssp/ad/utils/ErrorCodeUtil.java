/*
 * Holds the constant tables of an ad SDK and two lookups that turn numbers into fixed-width code
 * strings, plus a parser that pulls digits out of free text. getNum reduces any text to a
 * non-negative int, or to 0. backPoint turns a small index into a nine-digit string.
 * returnErrorCode first picks one of three tables by its source argument, then the raw code within
 * that table, so the same raw number can give different results for different sources. All members
 * are static and only read final fields, so calls need no setup or order.
 */
package com.seldenix.ssp.ad.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ErrorCodeUtil {

    /**
     * String constants, so leading zeros such as those in "000" and "00000" are kept exactly. Of
     * these, only EXCEPTIN_RESON_00 is used in this class: it is the "000" result that
     * returnErrorCode gives for an unmatched code within a known source.
     */
    public static final String EXCEPTIN_RESON_00 = "000";
    public static final String EXCEPTIN_RESON_000 = "00000";
    public static final String EXCEPTIN_RESON_11 = "11";
    public static final String EXCEPTIN_RESON_12 = "12";
    public static final String EXCEPTIN_RESON_13 = "13";
    public static final String EXCEPTIN_RESON_14 = "14000";
    public static final String EXCEPTIN_RESON_15 = "15000";
    public static final String EXCEPTIN_RESON_16 = "16000";
    public static final String EXCEPTIN_RESON_1601 = "16001";
    /**
     * AD_SPACE_11, AD_SPACE_12 and AD_SPACE_13 hold the same strings as EXCEPTIN_RESON_11,
     * EXCEPTIN_RESON_12 and EXCEPTIN_RESON_13, so a received "11" cannot by itself show which of
     * these groups it came from.
     */
    public static final String AD_SPACE_10 = "10";
    public static final String AD_SPACE_11 = "11";
    public static final String AD_SPACE_12 = "12";
    public static final String AD_SPACE_13 = "13";
    public static final String AD_SPACE_14 = "14";
    public static final String AD_SPACE_15 = "15";
    public static final String AD_SPACE_16 = "16";
    /**
     * The values do not follow the name suffixes (REQUEST_TYPE_00 is "10" and REQUEST_TYPE_31 is
     * "41"), so compare against the constant itself, not against a string built from its name.
     */
    public static final String REQUEST_TYPE_00 = "10";
    public static final String REQUEST_TYPE_10 = "20";
    public static final String REQUEST_TYPE_20 = "30";
    public static final String REQUEST_TYPE_31 = "41";
    public static final String REQUEST_TYPE_32 = "42";
    public static final String REQUEST_TYPE_33 = "43";
    /**
     * AD_STATUE_1 and REQUEST_TYPE_00 are both "10", so a plain string equality on that value
     * matches either constant; none of these public strings is read by the methods below.
     */
    public static final String AD_STATUE_0 = "00";
    public static final String AD_STATUE_1 = "10";
    public static final String ASK_PPAD_HTTP = "0";

    public static final int ZERO = 0;
    private static final int ERR_0 = 0;

    /**
     * Raw codes used only by the source-2 table of returnErrorCode. There is no 4010 case, so a
     * 4010 from source 2 takes the default branch and gives "000".
     */
    private static final int ERR_2001 = 2001;
    private static final int ERR_2002 = 2002;

    private static final int ERR_3001 = 3001;
    private static final int ERR_3003 = 3003;

    private static final int ERR_4001 = 4001;
    private static final int ERR_4002 = 4002;
    private static final int ERR_4003 = 4003;
    private static final int ERR_4004 = 4004;
    private static final int ERR_4005 = 4005;
    private static final int ERR_4006 = 4006;
    private static final int ERR_4007 = 4007;
    private static final int ERR_4008 = 4008;
    private static final int ERR_4009 = 4009;
    private static final int ERR_4011 = 4011;
    private static final int ERR_4012 = 4012;
    private static final int ERR_4013 = 4013;
    private static final int ERR_4014 = 4014;
    private static final int ERR_4015 = 4015;
    private static final int ERR_4016 = 4016;

    /**
     * Each of these is static final with a literal initializer, which makes it a compile-time
     * constant; that is what lets backPoint and the source checks in returnErrorCode use them as
     * case labels and comparisons. Giving one a computed initializer would stop the switches in
     * backPoint from compiling. Misspelled names such as TWLVE and TEWNTY_ONE are the real
     * identifiers and must be referenced as written.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    public static final int TEN = 10;
    public static final int ELEVEN = 11;
    public static final int TWLVE = 12;
    public static final int THIRTEEN = 13;
    public static final int FOURTEEN = 14;
    public static final int FIFTEEN = 15;
    public static final int SIXTEEN = 16;
    public static final int SEVENTEEN = 17;
    public static final int EIGHTEEN = 18;
    public static final int NINETEEN = 19;
    public static final int TWENTY = 20;
    public static final int TEWNTY_ONE = 21;
    public static final int TEWNTY_TWO = 22;
    public static final int TEWNTY_THREE = 23;
    public static final int TEWNTY_FOUR = 24;
    public static final int TEWNTY_FIVE = 25;
    public static final int TEWNTY_SIX = 26;
    public static final int TEWNTY_SEVEN = 27;
    public static final int TEWNTY_EIGHT = 28;
    public static final int TEWNTY_NINE = 29;
    public static final int THIRTY = 30;

    public static final int THIRTY_ONE = 31;
    public static final int THIRTY_TWO = 32;
    public static final int THIRTY_THREE = 33;
    public static final int THIRTY_FOUR = 34;
    public static final int THIRTY_FIVE = 35;
    public static final int THIRTY_SIX = 36;
    public static final int THIRTY_SEVEN = 37;
    public static final int THIRTY_EIGHT = 38;
    public static final int THIRTY_NINE = 39;

    public static final int FORTY = 40;
    public static final int FORTY_ONE = 41;
    public static final int FORTY_TWO = 42;
    public static final int FORTY_THREE = 43;
    public static final int FORTY_FOUR = 44;
    public static final int FORTY_FIVE = 45;
    public static final int FORTY_SIX = 46;
    public static final int FORTY_SEVEN = 47;
    public static final int FORTY_EIGHT = 48;
    public static final int FORTY_NINE = 49;

    public static final int FIFTY = 50;
    public static final int FIFTY_ONE = 51;
    public static final int FIFTY_TWO = 52;
    public static final int FIFTY_THREE = 53;
    public static final int FIFTY_FOUR = 54;
    public static final int FIFTY_FIVE = 55;
    public static final int FIFTY_SIX = 56;
    public static final int FIFTY_SEVEN = 57;
    public static final int FIFTY_EIGHT = 58;
    public static final int FIFTY_NINE = 59;

    public static final int SIXTY = 60;
    public static final int SIXTY_ONE = 61;
    public static final int SIXTY_TWO = 62;
    public static final int SIXTY_THREE = 63;
    /**
     * Public negatives. The source-3 table does not use them: it matches the same values through
     * its own private ERR_MINUS_1 and ERR_MINUS_2.
     */
    public static final int MINUS_ONE = -1;
    public static final int MINUS_TWO = -2;

    /**
     * Also source-2 only. The results follow the case order in the switch, not the numbers: 5009
     * gives "027" and 5008 gives "028", and 5012 gives "030" while 5011 gives "031".
     */
    private static final int ERR_5001 = 5001;
    private static final int ERR_5002 = 5002;
    private static final int ERR_5003 = 5003;
    private static final int ERR_5004 = 5004;
    private static final int ERR_5005 = 5005;
    private static final int ERR_5006 = 5006;
    private static final int ERR_5007 = 5007;
    private static final int ERR_5008 = 5008;
    private static final int ERR_5009 = 5009;
    private static final int ERR_5010 = 5010;
    private static final int ERR_5011 = 5011;
    private static final int ERR_5012 = 5012;

    /**
     * Raw codes for the source-1 table. In the switch they are listed in this same order and
     * numbered from "001" upward, so 100000 gives "001" and 107052 gives "063". A new code
     * inserted in the middle would shift nothing by itself, because each case names its result
     * explicitly.
     */
    private static final int ERR_100000 = 100000;
    private static final int ERR_101000 = 101000;
    private static final int ERR_101001 = 101001;
    private static final int ERR_101002 = 101002;
    private static final int ERR_101003 = 101003;
    private static final int ERR_101004 = 101004;
    private static final int ERR_101005 = 101005;
    private static final int ERR_102000 = 102000;
    private static final int ERR_102010 = 102010;
    private static final int ERR_102011 = 102011;
    private static final int ERR_103000 = 103000;
    private static final int ERR_103010 = 103010;
    private static final int ERR_103011 = 103011;
    private static final int ERR_103012 = 103012;
    private static final int ERR_103020 = 103020;
    private static final int ERR_103030 = 103030;
    private static final int ERR_103040 = 103040;
    private static final int ERR_103050 = 103050;
    private static final int ERR_103060 = 103060;
    private static final int ERR_104000 = 104000;
    private static final int ERR_104010 = 104010;
    private static final int ERR_104011 = 104011;
    private static final int ERR_104020 = 104020;
    private static final int ERR_104021 = 104021;
    private static final int ERR_104030 = 104030;
    private static final int ERR_104040 = 104040;
    private static final int ERR_104050 = 104050;
    private static final int ERR_104060 = 104060;
    private static final int ERR_104070 = 104070;
    private static final int ERR_104071 = 104071;
    private static final int ERR_104080 = 104080;
    private static final int ERR_104081 = 104081;
    private static final int ERR_104090 = 104090;
    private static final int ERR_104100 = 104100;
    private static final int ERR_104110 = 104110;
    private static final int ERR_105000 = 105000;
    private static final int ERR_105010 = 105010;
    private static final int ERR_105011 = 105011;
    private static final int ERR_105020 = 105020;
    private static final int ERR_105021 = 105021;
    private static final int ERR_105030 = 105030;
    private static final int ERR_105031 = 105031;
    private static final int ERR_105040 = 105040;
    private static final int ERR_105041 = 105041;
    private static final int ERR_105050 = 105050;
    private static final int ERR_105060 = 105060;
    private static final int ERR_105070 = 105070;
    private static final int ERR_106000 = 106000;
    private static final int ERR_106001 = 106001;
    private static final int ERR_106010 = 106010;
    private static final int ERR_106020 = 106020;
    private static final int ERR_106030 = 106030;
    private static final int ERR_107000 = 107000;
    private static final int ERR_107001 = 107001;
    private static final int ERR_107002 = 107002;
    private static final int ERR_107003 = 107003;
    private static final int ERR_107010 = 107010;
    private static final int ERR_107020 = 107020;
    private static final int ERR_107030 = 107030;
    private static final int ERR_107040 = 107040;
    private static final int ERR_107050 = 107050;
    private static final int ERR_107051 = 107051;
    private static final int ERR_107052 = 107052;

    /**
     * Continues the source-1 table after the 10xxxx codes: 200000 gives "064", and the 2010xx and
     * 2011xx codes run on to 201110, which gives "078".
     */
    private static final int ERR_200000 = 200000;

    private static final int ERR_201000 = 201000;
    private static final int ERR_201010 = 201010;
    private static final int ERR_201020 = 201020;
    private static final int ERR_201021 = 201021;
    private static final int ERR_201030 = 201030;
    private static final int ERR_201031 = 201031;
    private static final int ERR_201040 = 201040;
    private static final int ERR_201050 = 201050;
    private static final int ERR_201060 = 201060;
    private static final int ERR_201070 = 201070;
    private static final int ERR_201080 = 201080;
    private static final int ERR_201090 = 201090;
    private static final int ERR_201100 = 201100;
    private static final int ERR_201110 = 201110;

    /**
     * Raw codes for the source-2 table. A few of them repeat a source-1 value under a _2 suffix
     * (107002, 107020 and 107030). That is legal only because the two groups are used in separate
     * switch statements. A second case with an already used value inside one switch would fail to
     * compile.
     */
    private static final int ERR_100001 = 100001;
    private static final int ERR_100007 = 100007;
    private static final int ERR_100133 = 100133;
    private static final int ERR_100125 = 100125;
    private static final int ERR_100135 = 100135;
    private static final int ERR_100303 = 100303;
    private static final int ERR_100351 = 100351;
    private static final int ERR_104014 = 104014;
    private static final int ERR_104015 = 104015;
    private static final int ERR_104017 = 104017;
    private static final int ERR_104018 = 104018;
    /**
     * Same value as ERR_107002, so the input 107002 gives "055" under source 1 but "043" under
     * source 2. The result always depends on the source argument as well as the code.
     */
    private static final int ERR_107002_2 = 107002;
    private static final int ERR_107005 = 107005;
    private static final int ERR_107006 = 107006;
    private static final int ERR_107030_2 = 107030;
    private static final int ERR_107012 = 107012;
    private static final int ERR_107014 = 107014;
    private static final int ERR_107015 = 107015;
    private static final int ERR_107016 = 107016;
    private static final int ERR_107017 = 107017;
    private static final int ERR_107018 = 107018;
    private static final int ERR_107019 = 107019;
    private static final int ERR_107020_2 = 107020;
    private static final int ERR_107021 = 107021;
    private static final int ERR_107022 = 107022;
    private static final int ERR_107023 = 107023;
    private static final int ERR_107024 = 107024;
    private static final int ERR_107025 = 107025;
    private static final int ERR_107026 = 107026;
    private static final int ERR_107027 = 107027;
    private static final int ERR_107028 = 107028;
    private static final int ERR_107031 = 107031;
    private static final int ERR_107032 = 107032;
    private static final int ERR_107033 = 107033;
    private static final int ERR_107034 = 107034;
    private static final int ERR_107035 = 107035;
    private static final int ERR_109506 = 109506;
    private static final int ERR_109507 = 109507;
    private static final int ERR_109511 = 109511;
    private static final int ERR_112001 = 112001;
    private static final int ERR_112003 = 112003;
    private static final int ERR_112004 = 112004;
    /**
     * Seven-digit codes still fit comfortably in an int, so they need no special handling in the
     * int switch.
     */
    private static final int ERR_1000012 = 1000012;
    private static final int ERR_1000014 = 1000014;

    /**
     * Raw codes for the source-3 table. Of these, 20000 is the only one mapped to "000", the same
     * string the default branch returns.
     */
    private static final int ERR_20000 = 20000;
    private static final int ERR_40000 = 40000;
    private static final int ERR_40001 = 40001;
    private static final int ERR_40002 = 40002;
    private static final int ERR_40003 = 40003;
    private static final int ERR_40004 = 40004;
    private static final int ERR_40005 = 40005;
    private static final int ERR_40006 = 40006;
    private static final int ERR_40007 = 40007;
    private static final int ERR_40008 = 40008;
    private static final int ERR_40009 = 40009;
    private static final int ERR_40010 = 40010;
    private static final int ERR_40011 = 40011;
    private static final int ERR_40012 = 40012;
    private static final int ERR_40013 = 40013;
    private static final int ERR_40014 = 40014;
    private static final int ERR_40015 = 40015;
    private static final int ERR_40016 = 40016;
    private static final int ERR_40017 = 40017;
    private static final int ERR_40018 = 40018;
    private static final int ERR_40019 = 40019;
    private static final int ERR_40020 = 40020;
    private static final int ERR_40021 = 40021;
    private static final int ERR_40022 = 40022;
    private static final int ERR_40023 = 40023;
    private static final int ERR_40024 = 40024;
    private static final int ERR_50001 = 50001;
    private static final int ERR_60001 = 60001;
    private static final int ERR_60002 = 60002;
    private static final int ERR_60007 = 60007;
    /**
     * Negative raw codes, accepted only by the source-3 table. -1 gives "030" and -12 gives "041",
     * one step per value.
     */
    private static final int ERR_MINUS_1 = -1;
    private static final int ERR_MINUS_2 = -2;
    private static final int ERR_MINUS_3 = -3;
    private static final int ERR_MINUS_4 = -4;
    private static final int ERR_MINUS_5 = -5;
    private static final int ERR_MINUS_6 = -6;
    private static final int ERR_MINUS_7 = -7;
    private static final int ERR_MINUS_8 = -8;
    private static final int ERR_MINUS_9 = -9;
    private static final int ERR_MINUS_10 = -10;
    private static final int ERR_MINUS_11 = -11;
    private static final int ERR_MINUS_12 = -12;
    /**
     * Three-digit raw codes, also source-3 only: 101 gives "042" and 107 gives "048".
     */
    private static final int ERR_101 = 101;
    private static final int ERR_102 = 102;
    private static final int ERR_103 = 103;
    private static final int ERR_104 = 104;
    private static final int ERR_105 = 105;
    private static final int ERR_106 = 106;
    private static final int ERR_107 = 107;

    /**
     * Zero-padded three-character results shared by all three tables. The same result therefore
     * stands for different inputs per source: "001" comes from 100000 under source 1, 2001 under
     * source 2 and 40000 under source 3.
     */
    private static final String ERR_S_001 = "001";
    private static final String ERR_S_002 = "002";
    private static final String ERR_S_003 = "003";
    private static final String ERR_S_004 = "004";
    private static final String ERR_S_005 = "005";
    private static final String ERR_S_006 = "006";
    private static final String ERR_S_007 = "007";
    private static final String ERR_S_008 = "008";
    private static final String ERR_S_009 = "009";
    private static final String ERR_S_010 = "010";
    private static final String ERR_S_011 = "011";
    private static final String ERR_S_012 = "012";
    private static final String ERR_S_013 = "013";
    private static final String ERR_S_014 = "014";
    private static final String ERR_S_015 = "015";
    private static final String ERR_S_016 = "016";
    private static final String ERR_S_017 = "017";
    private static final String ERR_S_018 = "018";
    private static final String ERR_S_019 = "019";
    private static final String ERR_S_020 = "020";
    private static final String ERR_S_021 = "021";
    private static final String ERR_S_022 = "022";
    private static final String ERR_S_023 = "023";
    private static final String ERR_S_024 = "024";
    private static final String ERR_S_025 = "025";
    private static final String ERR_S_026 = "026";
    private static final String ERR_S_027 = "027";
    private static final String ERR_S_028 = "028";
    private static final String ERR_S_029 = "029";
    private static final String ERR_S_030 = "030";
    private static final String ERR_S_031 = "031";
    private static final String ERR_S_032 = "032";
    private static final String ERR_S_033 = "033";
    private static final String ERR_S_034 = "034";
    private static final String ERR_S_035 = "035";
    private static final String ERR_S_036 = "036";
    private static final String ERR_S_037 = "037";
    private static final String ERR_S_038 = "038";
    private static final String ERR_S_039 = "039";
    private static final String ERR_S_040 = "040";
    private static final String ERR_S_041 = "041";
    private static final String ERR_S_042 = "042";
    private static final String ERR_S_043 = "043";
    private static final String ERR_S_044 = "044";
    private static final String ERR_S_045 = "045";
    private static final String ERR_S_046 = "046";
    private static final String ERR_S_047 = "047";
    private static final String ERR_S_048 = "048";
    private static final String ERR_S_049 = "049";
    private static final String ERR_S_050 = "050";
    private static final String ERR_S_051 = "051";
    private static final String ERR_S_052 = "052";
    private static final String ERR_S_053 = "053";
    private static final String ERR_S_054 = "054";
    private static final String ERR_S_055 = "055";
    private static final String ERR_S_056 = "056";
    private static final String ERR_S_057 = "057";
    private static final String ERR_S_058 = "058";
    private static final String ERR_S_059 = "059";
    private static final String ERR_S_060 = "060";
    private static final String ERR_S_061 = "061";
    private static final String ERR_S_062 = "062";
    private static final String ERR_S_063 = "063";
    private static final String ERR_S_064 = "064";
    private static final String ERR_S_065 = "065";
    private static final String ERR_S_066 = "066";
    private static final String ERR_S_067 = "067";
    private static final String ERR_S_068 = "068";
    private static final String ERR_S_069 = "069";
    private static final String ERR_S_070 = "070";
    private static final String ERR_S_071 = "071";
    private static final String ERR_S_072 = "072";
    private static final String ERR_S_073 = "073";
    private static final String ERR_S_074 = "074";
    private static final String ERR_S_075 = "075";
    private static final String ERR_S_076 = "076";
    private static final String ERR_S_077 = "077";
    private static final String ERR_S_078 = "078";

    /**
     * Joins all digit groups found in the text into one number; 0 if there are none or it does not fit an int.
     */
    public static int getNum(String text) {
        // TextUtils.isEmpty is true for both null and "", so either input falls through to the
        // final return 0 without touching the regex.
        if (!TextUtils.isEmpty(text)) {
            // Each character outside ASCII 0-9 becomes a space, and trim then drops leading and
            // trailing spaces. This also removes a minus sign, so the result can never be
            // negative. Example: "ab12-cd34" becomes "  12   34", then "12   34" after trim.
            String digits = Pattern.compile("[^0-9]").matcher(text).replaceAll(" ").trim();
            // Text with no ASCII digit at all trims down to "", so it returns 0 here. For example,
            // "abc" turns into three spaces, and trimming those leaves nothing.
            if (!TextUtils.isEmpty(digits) && !digits.equals("")) {
                // Splitting on a single space turns runs of spaces into empty entries. "12   34"
                // splits into "12", "", "" and "34", and the empty entries add nothing when
                // joined.
                String[] parts = digits.split(" ");
                if (parts != null && parts.length > 0) {
                    StringBuffer buffer = new StringBuffer();
                    // Groups are joined with no separator, so separate numbers in the text merge
                    // into one. "12   34" gives 1234, and "v1.2.3" gives 123.
                    for (String part : parts) {
                        buffer.append(part);
                    }
                    String number = buffer.toString();
                    try {
                        // The string holds only digits here, so parsing fails only when the value
                        // passes Integer.MAX_VALUE (2147483647). For example, "99999999999" throws
                        // NumberFormatException, and the catch returns 0. Leading zeros are
                        // accepted: "007" returns 7. The Integer result is auto-unboxed to the int
                        // return type.
                        return Integer.valueOf(number);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
        // Reached for null, empty or digit-free text. Callers therefore get 0 both for "no number"
        // and for a real "0", and cannot tell the two apart.
        return 0;
    }

    /**
     * Maps a breakpoint index to its nine-digit breakpoint code.
     */
    public static String backPoint(int point) {
        // Case labels mix named constants and bare literals. Java matches on the value alone, so
        // the order of the cases does not matter: case 22 sitting between FIVE and SIX changes
        // nothing. The indexes with a case are 1-19, 22-34, 36, 40-46, 50 and 51.
        switch (point) {
            case ONE:
                return "110000000";
            case TWO:
                return "111000000";
            case THREE:
                return "112000000";
            case FOUR:
                return "112100000";
            case FIVE:
                return "112101031";
            // The literal 22 equals TEWNTY_TWO; it maps to the neighbour of FIVE's result,
            // 112101031 versus 112101032.
            case 22:
                return "112101032";
            case SIX:
                return "112102000";
            case SEVEN:
                return "112103110";
            case EIGHT:
                return "112103111";
            case NINE:
                return "112103112";
            case TEN:
                return "112103121";
            // Literals 33 and 40-44 fill the 1121011xx range next to 34 (112101120). Reusing one
            // of these values as a named constant elsewhere in the switch would be a duplicate
            // label and would not compile.
            case 33:
                return "112101111";
            case 40:
                return "112101112";
            case 41:
                return "112101113";
            case 42:
                return "112101114";
            case 43:
                return "112101115";
            case 44:
                return "112101121";
            case ELEVEN:
                return "112110000";
            case TWLVE:
                return "112200000";
            case THIRTEEN:
                return "112201000";
            case FOURTEEN:
                return "112202000";
            case FIFTEEN:
                return "112203110";
            case SIXTEEN:
                return "112203111";
            case SEVENTEEN:
                return "112203112";
            case EIGHTEEN:
                return "112203121";
            case NINETEEN:
                return "112210000";
            // Together with 1 and 2, this is one of only three results in the 1xxxxxxxx range that
            // do not start with 112. Apart from 50, 51 and the default, every other case returns a
            // 112 code.
            case TEWNTY_THREE:
                return "120000000";
            case 24:
                return "112103210";
            case 25:
                return "112103211";
            case 26:
                return "112103212";
            case 27:
                return "112103221";
            case TEWNTY_EIGHT:
                return "112102100";
            case TEWNTY_NINE:
                return "112210100";
            case THIRTY:
                return "112210200";
            case THIRTY_ONE:
                return "112204000";
            case THIRTY_TWO:
                return "112205000";
            case 34:
                return "112101120";
            case 36:
                return "112102200";
            case 45:
                return "112200100";
            case 46:
                return "112200200";
            // The only indexes whose results repeat a single digit nine times besides the default;
            // 50 gives all eights and 51 all nines.
            case 50:
                return "888888888";
            case 51:
                return "999999999";
            // Every index without a case lands here: 0, negatives, 20, 21, 35, 37-39, 47-49 and
            // anything above 51 all give the all-zero code.
            default:
                return "000000000";

        }
    }

    /**
     * Maps an error code of the given source (1, 2 or 3) to its three-digit report code.
     */
    public static String returnErrorCode(int ErrorMark, int ERRCODE) {
        // The source must equal 1, 2 or 3 exactly; each selects its own switch, and only the
        // chosen switch is consulted.
        if (ErrorMark == ONE) {
            switch (ERRCODE) {
                // Source-1 table. Its results run from "001" to "078" in the order the cases are
                // listed, which matches the declaration order of the ERR_1xxxxx and ERR_2xxxxx
                // fields.
                case ERR_100000:
                    return ERR_S_001;
                case ERR_101000:
                    return ERR_S_002;
                case ERR_101001:
                    return ERR_S_003;
                case ERR_101002:
                    return ERR_S_004;
                case ERR_101003:
                    return ERR_S_005;
                case ERR_101004:
                    return ERR_S_006;
                case ERR_101005:
                    return ERR_S_007;
                case ERR_102000:
                    return ERR_S_008;
                case ERR_102010:
                    return ERR_S_009;
                case ERR_102011:
                    return ERR_S_010;
                case ERR_103000:
                    return ERR_S_011;
                case ERR_103010:
                    return ERR_S_012;
                case ERR_103011:
                    return ERR_S_013;
                case ERR_103012:
                    return ERR_S_014;
                case ERR_103020:
                    return ERR_S_015;
                case ERR_103030:
                    return ERR_S_016;
                case ERR_103040:
                    return ERR_S_017;
                case ERR_103050:
                    return ERR_S_018;
                case ERR_103060:
                    return ERR_S_019;
                case ERR_104000:
                    return ERR_S_020;
                case ERR_104010:
                    return ERR_S_021;
                case ERR_104011:
                    return ERR_S_022;
                case ERR_104020:
                    return ERR_S_023;
                case ERR_104021:
                    return ERR_S_024;
                case ERR_104030:
                    return ERR_S_025;
                case ERR_104040:
                    return ERR_S_026;
                case ERR_104050:
                    return ERR_S_027;
                case ERR_104060:
                    return ERR_S_028;
                case ERR_104070:
                    return ERR_S_029;
                case ERR_104071:
                    return ERR_S_030;
                case ERR_104080:
                    return ERR_S_031;
                case ERR_104081:
                    return ERR_S_032;
                case ERR_104090:
                    return ERR_S_033;
                case ERR_104100:
                    return ERR_S_034;
                case ERR_104110:
                    return ERR_S_035;
                case ERR_105000:
                    return ERR_S_036;
                case ERR_105010:
                    return ERR_S_037;
                case ERR_105011:
                    return ERR_S_038;
                case ERR_105020:
                    return ERR_S_039;
                case ERR_105021:
                    return ERR_S_040;
                case ERR_105030:
                    return ERR_S_041;
                case ERR_105031:
                    return ERR_S_042;
                case ERR_105040:
                    return ERR_S_043;
                case ERR_105041:
                    return ERR_S_044;
                case ERR_105050:
                    return ERR_S_045;
                case ERR_105060:
                    return ERR_S_046;
                case ERR_105070:
                    return ERR_S_047;
                case ERR_106000:
                    return ERR_S_048;
                case ERR_106001:
                    return ERR_S_049;
                case ERR_106010:
                    return ERR_S_050;
                case ERR_106020:
                    return ERR_S_051;
                case ERR_106030:
                    return ERR_S_052;
                case ERR_107000:
                    return ERR_S_053;
                case ERR_107001:
                    return ERR_S_054;
                case ERR_107002:
                    return ERR_S_055;
                case ERR_107003:
                    return ERR_S_056;
                case ERR_107010:
                    return ERR_S_057;
                case ERR_107020:
                    return ERR_S_058;
                case ERR_107030:
                    return ERR_S_059;
                case ERR_107040:
                    return ERR_S_060;
                case ERR_107050:
                    return ERR_S_061;
                case ERR_107051:
                    return ERR_S_062;
                case ERR_107052:
                    return ERR_S_063;
                // Codes of 200000 and above continue numbering right after 107052 ("063"), so
                // 200000 gives "064".
                case ERR_200000:
                    return ERR_S_064;
                case ERR_201000:
                    return ERR_S_065;
                case ERR_201010:
                    return ERR_S_066;
                case ERR_201020:
                    return ERR_S_067;
                case ERR_201021:
                    return ERR_S_068;
                case ERR_201030:
                    return ERR_S_069;
                case ERR_201031:
                    return ERR_S_070;
                case ERR_201040:
                    return ERR_S_071;
                case ERR_201050:
                    return ERR_S_072;
                case ERR_201060:
                    return ERR_S_073;
                case ERR_201070:
                    return ERR_S_074;
                case ERR_201080:
                    return ERR_S_075;
                case ERR_201090:
                    return ERR_S_076;
                case ERR_201100:
                    return ERR_S_077;
                case ERR_201110:
                    return ERR_S_078;
                // A source-1 code with no case, for example 4001, gives "000" rather than the
                // empty string. The empty string is kept for an unknown source.
                default:
                    return EXCEPTIN_RESON_00;
            }
        } else if (ErrorMark == TWO) {
            // Source-2 table, covering four-digit, six-digit and seven-digit raw codes; its
            // results run from "001" to "075".
            switch (ERRCODE) {
                case ERR_2001:
                    return ERR_S_001;
                case ERR_2002:
                    return ERR_S_002;
                case ERR_3001:
                    return ERR_S_003;
                case ERR_3003:
                    return ERR_S_004;
                case ERR_4001:
                    return ERR_S_005;
                case ERR_4002:
                    return ERR_S_006;
                case ERR_4003:
                    return ERR_S_007;
                case ERR_4004:
                    return ERR_S_008;
                case ERR_4005:
                    return ERR_S_009;
                case ERR_4006:
                    return ERR_S_010;
                case ERR_4007:
                    return ERR_S_011;
                case ERR_4008:
                    return ERR_S_012;
                case ERR_4009:
                    return ERR_S_013;
                case ERR_4011:
                    return ERR_S_014;
                case ERR_4012:
                    return ERR_S_015;
                case ERR_4013:
                    return ERR_S_016;
                case ERR_4014:
                    return ERR_S_017;
                case ERR_4015:
                    return ERR_S_018;
                case ERR_4016:
                    return ERR_S_019;
                case ERR_5001:
                    return ERR_S_020;
                case ERR_5002:
                    return ERR_S_021;
                case ERR_5003:
                    return ERR_S_022;
                case ERR_5004:
                    return ERR_S_023;
                case ERR_5005:
                    return ERR_S_024;
                case ERR_5006:
                    return ERR_S_025;
                case ERR_5007:
                    return ERR_S_026;
                // Listed out of numeric order on purpose of the mapping: 5009 yields "027" before
                // 5008 yields "028". Keep each pair as written when editing.
                case ERR_5009:
                    return ERR_S_027;
                case ERR_5008:
                    return ERR_S_028;
                case ERR_5010:
                    return ERR_S_029;
                case ERR_5012:
                    return ERR_S_030;
                case ERR_5011:
                    return ERR_S_031;
                // Another block not in numeric order: 100007 gives "032", 100133 "033", 100125
                // "034" and 100001 "035".
                case ERR_100007:
                    return ERR_S_032;
                case ERR_100133:
                    return ERR_S_033;
                case ERR_100125:
                    return ERR_S_034;
                case ERR_100001:
                    return ERR_S_035;
                case ERR_100135:
                    return ERR_S_036;
                case ERR_100303:
                    return ERR_S_037;
                case ERR_100351:
                    return ERR_S_038;
                case ERR_104014:
                    return ERR_S_039;
                case ERR_104015:
                    return ERR_S_040;
                case ERR_104017:
                    return ERR_S_041;
                case ERR_104018:
                    return ERR_S_042;
                // Value 107002, so under this source it gives "043". Likewise 107030 gives "046"
                // and 107020 gives "054", which differ from their source-1 results.
                case ERR_107002_2:
                    return ERR_S_043;
                case ERR_107005:
                    return ERR_S_044;
                case ERR_107006:
                    return ERR_S_045;
                case ERR_107030_2:
                    return ERR_S_046;
                case ERR_107012:
                    return ERR_S_047;
                case ERR_107014:
                    return ERR_S_048;
                case ERR_107015:
                    return ERR_S_049;
                case ERR_107016:
                    return ERR_S_050;
                case ERR_107017:
                    return ERR_S_051;
                case ERR_107018:
                    return ERR_S_052;
                case ERR_107019:
                    return ERR_S_053;
                case ERR_107020_2:
                    return ERR_S_054;
                case ERR_107021:
                    return ERR_S_055;
                case ERR_107022:
                    return ERR_S_056;
                case ERR_107023:
                    return ERR_S_057;
                case ERR_107024:
                    return ERR_S_058;
                case ERR_107025:
                    return ERR_S_059;
                case ERR_107026:
                    return ERR_S_060;
                case ERR_107027:
                    return ERR_S_061;
                case ERR_107028:
                    return ERR_S_062;
                case ERR_107031:
                    return ERR_S_063;
                case ERR_107032:
                    return ERR_S_064;
                case ERR_107033:
                    return ERR_S_065;
                case ERR_107034:
                    return ERR_S_066;
                case ERR_107035:
                    return ERR_S_067;
                case ERR_109506:
                    return ERR_S_068;
                case ERR_109507:
                    return ERR_S_069;
                case ERR_109511:
                    return ERR_S_070;
                case ERR_112001:
                    return ERR_S_071;
                case ERR_112003:
                    return ERR_S_072;
                case ERR_112004:
                    return ERR_S_073;
                // The two seven-digit codes close this table: 1000012 gives "074" and 1000014
                // gives "075".
                case ERR_1000012:
                    return ERR_S_074;
                case ERR_1000014:
                    return ERR_S_075;
                // An unlisted source-2 code, for example 4010, gives "000".
                default:
                    return EXCEPTIN_RESON_00;
            }
        } else if (ErrorMark == THREE) {
            // Source-3 table, the only one that accepts negative and three-digit raw codes; its
            // results run up to "048".
            switch (ERRCODE) {
                // 20000 returns the same "000" as the default branch, so from the result alone a
                // caller cannot tell 20000 apart from an unknown source-3 code.
                case ERR_20000:
                    return EXCEPTIN_RESON_00;
                case ERR_40000:
                    return ERR_S_001;
                case ERR_40001:
                    return ERR_S_002;
                case ERR_40002:
                    return ERR_S_003;
                case ERR_40003:
                    return ERR_S_004;
                case ERR_40004:
                    return ERR_S_005;
                case ERR_40005:
                    return ERR_S_006;
                case ERR_40006:
                    return ERR_S_007;
                case ERR_40007:
                    return ERR_S_008;
                case ERR_40008:
                    return ERR_S_009;
                case ERR_40009:
                    return ERR_S_010;
                case ERR_40010:
                    return ERR_S_011;
                case ERR_40011:
                    return ERR_S_012;
                case ERR_40012:
                    return ERR_S_013;
                case ERR_40013:
                    return ERR_S_014;
                case ERR_40014:
                    return ERR_S_015;
                case ERR_40015:
                    return ERR_S_016;
                case ERR_40016:
                    return ERR_S_017;
                case ERR_40017:
                    return ERR_S_018;
                case ERR_40018:
                    return ERR_S_019;
                case ERR_40019:
                    return ERR_S_020;
                case ERR_40020:
                    return ERR_S_021;
                case ERR_40021:
                    return ERR_S_022;
                case ERR_40022:
                    return ERR_S_023;
                case ERR_40023:
                    return ERR_S_024;
                case ERR_40024:
                    return ERR_S_025;
                case ERR_50001:
                    return ERR_S_026;
                case ERR_60001:
                    return ERR_S_027;
                case ERR_60002:
                    return ERR_S_028;
                case ERR_60007:
                    return ERR_S_029;
                // Negative codes -1 to -12 map in sequence to "030" through "041".
                case ERR_MINUS_1:
                    return ERR_S_030;
                case ERR_MINUS_2:
                    return ERR_S_031;
                case ERR_MINUS_3:
                    return ERR_S_032;
                case ERR_MINUS_4:
                    return ERR_S_033;
                case ERR_MINUS_5:
                    return ERR_S_034;
                case ERR_MINUS_6:
                    return ERR_S_035;
                case ERR_MINUS_7:
                    return ERR_S_036;
                case ERR_MINUS_8:
                    return ERR_S_037;
                case ERR_MINUS_9:
                    return ERR_S_038;
                case ERR_MINUS_10:
                    return ERR_S_039;
                case ERR_MINUS_11:
                    return ERR_S_040;
                case ERR_MINUS_12:
                    return ERR_S_041;
                // Codes 101 to 107 map to "042" through "048". A source-1 or source-2 code passed
                // with source 3 usually falls to the default instead.
                case ERR_101:
                    return ERR_S_042;
                case ERR_102:
                    return ERR_S_043;
                case ERR_103:
                    return ERR_S_044;
                case ERR_104:
                    return ERR_S_045;
                case ERR_105:
                    return ERR_S_046;
                case ERR_106:
                    return ERR_S_047;
                case ERR_107:
                    return ERR_S_048;
                // An unlisted source-3 code, for example 40025, gives "000".
                default:
                    return EXCEPTIN_RESON_00;
            }
        }
        // Reached only when the source is not 1, 2 or 3 (for example 0 or 4). The empty string,
        // unlike "000", lets a caller tell a wrong source apart from an unknown code.
        return "";
    }

}
