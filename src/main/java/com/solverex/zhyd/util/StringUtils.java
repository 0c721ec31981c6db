/*
 * Static string helpers: blank checks, byte-based length counting, six-digit code extraction,
 * filling a placeholder in a resource string, URL encoding, splitting milliseconds into clock
 * parts, and two-size text spans. countUtf8Chars and buildSizedSpan both screen their input with
 * isBlank first, so both treat the literal text "null" as empty. The methods keep no state, and
 * only formatResString reads the application context.
 */
package com.solverex.zhyd.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.solverex.zhyd.app.AngApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * True for null, for text that is empty after trimming, and for the word "null" in any letter
     * case, so "NULL" also counts as blank.
     */
    public static boolean isBlank(String s) {
        return null == s || "".equals(s.trim()) || "null".equalsIgnoreCase(s);
    }

    /**
     * 根据字符编码得到字符串长度，多字节字符按2位计
     *
     * @param s       对应的字符串
     * @param charset 字符编码，UTF-8中一个汉字是3个字节，GBK中一个汉字是2个字节
     * @return 长度，出错时为0
     */
    public static int countChars(String s, String charset) {
        // Walks the encoded bytes by the high nibble of each lead byte. Below 0xB0 it adds 1 and
        // moves one byte; otherwise it adds 2 and skips the byte length the lead byte implies. For
        // "a中" in UTF-8 (61 E4 B8 AD) the result is 1 + 2 = 3.
        int reCount = 0;
        try {
            int i = 0;
            byte[] b = s.getBytes(charset);
            // The do-while reads b[0] before any length check, so an empty or null string ends in
            // the catch and the method returns 0.
            do {
                short highNibble = (short) (b[i] & 0xF0);
                if (highNibble >= 0xB0) { //多字节字符
                    if (highNibble < 0xC0) { //10开头,后面的字节
                        i += 2;
                        reCount += 2;
                    } else if ((highNibble == 0xC0) || (highNibble == 0xD0)) {//110
                        //1100,1101
                        i += 2;
                        reCount += 2;
                    } else if (highNibble == 0xE0) {
                        //1110开头，3字节,
                        i += 3;
                        reCount += 2;
                    } else if (highNibble == 0xF0) {//1111开头,4至6字节
                        // For lead bytes of the form 0xF_, the low nibble picks the skip: 0 skips
                        // 4 bytes, 1 to 11 skip 5, and 12 and up skip 6.
                        short lowNibble = (short) (((short) b[i]) & 0xF);
                        if (lowNibble == 0) {
                            i += 4;
                            reCount += 2;
                        } else if (lowNibble > 0 && lowNibble < 12) {
                            i += 5;
                            reCount += 2;
                        } else if (lowNibble > 11) {
                            i += 6;
                            reCount += 2;
                        }
                    }
                } else { //小于0xB0,按1位计
                    i++;
                    reCount += 1;
                }
            } while (i <= b.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
            reCount = 0;
        }
        return reCount;
    }

    public static int countUtf8Chars(String input) {
        return !isBlank(input) ? countChars(input, "UTF-8") : 0;
    }

    /**
     * 找字符串str中的邮政编码.
     *
     * @param text
     * @return
     */
    public static String extractPostalCode(String text) {
        String zipCode = null;
        if (!TextUtils.isEmpty(text)) {
            // The lookbehind and lookahead reject digits on either side, so only a run of exactly
            // six digits matches. In "1234567 100080" the seven-digit run is passed over and
            // "100080" is returned. Empty input or no match returns null.
            final String regex = "(?<!\\d)\\d{6}(?!\\d)";
            Matcher matcher = Pattern.compile(regex).matcher(text);
            if (matcher.find()) {
                zipCode = matcher.group();
            }
        }
        return zipCode;
    }

    public static String formatResString(int resId, Object content) {
        // Every XXXX in the resource string is replaced with content turned into text by string
        // concatenation. Nothing is inserted only when that text is empty.
        return AngApplication.getContext().getString(resId).replace("XXXX", TextUtils.isEmpty(content + "") ? "" : content + "");
    }

    /**
     * url编码
     *
     * @param s
     * @return
     */
    public static String urlEncode(String s) {
        StringBuffer sb = new StringBuffer();
        sb.append(s);
        String encodeUrl = "";
        try {
            // Uses form-style encoding, so "a b&c" becomes "a+b%26c". If the encoding is rejected,
            // the empty string set above is returned.
            encodeUrl = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeUrl;
    }

    /**
     * 格式化时间
     *
     * @param time 毫秒
     * @return 时、分、秒
     */
    public static String[] formatDuration(final long time) {
        String HH = "00";
        String mm = "00";
        String ss = "00";
        String[] tmpArg = {HH, mm, ss};
        // A negative time leaves all three parts at "00". For 3725000 ms there are 3725 s, giving
        // hour 1, minutes 3725 % 3600 / 60 = 2 and seconds 5, so the result is {"01","02","05"}.
        // Hours do not wrap at 24 and can run past two digits.
        if (time >= 0) {
            long tmp = time / 1000L;
            tmp = tmp / 3600L;
            HH = tmp < 10L ? "0" + tmp : String.valueOf(tmp);
            tmp = time / 1000L % 3600L / 60L;
            mm = tmp < 10L ? "0" + tmp : String.valueOf(tmp);
            tmp = time / 1000L;
            tmp = tmp % 60L;
            ss = tmp < 10L ? "0" + tmp : String.valueOf(tmp);
            tmpArg[0] = HH;
            tmpArg[1] = mm;
            tmpArg[2] = ss;
        }

        return tmpArg;
    }

    /**
     * 以最后一个小数点为界，将字符串分为size和size2两种大小字体显示，单位为dp值
     *
     * @param text
     * @param size  小数点及之前部分的字体大小
     * @param size2 小数点之后部分的字体大小
     * @return
     */
    public static SpannableString buildSizedSpan(String text, int size, int size2) {
        SpannableString spanString;
        if (isBlank(text)) {
            spanString = new SpannableString("");
        } else {
            // With no dot the index is -1, so the first span is empty and size2 covers the whole
            // text. For "12.50" the dot is at 2, so "12." gets size and "50" gets size2. The true
            // flag makes both sizes dp values.
            int index = text.lastIndexOf(".");
            spanString = new SpannableString(text);
            spanString.setSpan(new AbsoluteSizeSpan(size, true), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(size2, true), index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
