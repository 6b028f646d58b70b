/*
 * Static, stateless text helpers for the app: number parsing with zero fallbacks, measuring and
 * cutting text by display width or GBK byte count, masking names and ID numbers, coloured and
 * clickable spans for Android text, Base64, hex and JSON conversion, and reading image sizes from
 * URLs. The only shared state is the constant hex digit table. Some helpers build on others:
 * covertToNickNameFormat cuts text through substring, getIconWidthHightByUrl relies on splitData
 * and checkIsInt, and isIconHorizontal relies on getIconWidthHightByUrl.
 */
package com.tencent.qs.kuaibao.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public class StringUtils {
    /**
     * Log tag for the parse-failure messages in stringToInt, stringToLong and stringToFloat.
     */
    private static final String TAG = "StringUtils";

    /**
     * Nickname modes for covertToNickNameFormat: TYPE_NO allows up to 18 GBK bytes and TYPE_ADMIN
     * up to 16 before the name is cut.
     */
    public static final int TYPE_NO = 0;
    public static final int TYPE_ADMIN = 1;

    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex character; bytesToHexString indexes it
     * with each nibble.
     */
    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Parses the text as a double and formats it with comma grouping and no fraction digits, so
     * "1234567.8" becomes "1,234,568". Null, empty or unparsable input gives an empty string
     * instead of an exception. Grouping and digit symbols follow the default locale.
     */
    public static String formatMoney(String money) {
        try {
            if (money != null && money.length() >= 1) {
                double value = Double.parseDouble(money);
                DecimalFormat df = new DecimalFormat("###,###");
                return df.format(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null, non-numeric or out-of-range text is logged and gives 0, so a real "0" cannot be told
     * apart from a failure.
     */
    public static int stringToInt(String str) {
        int result = 0;
        try {
            result = Integer.valueOf(str);
        } catch (Exception ex) {
            Log.e(TAG, "stringToInt: string转换为int失败", ex);
        }
        return result;
    }


    /**
     * Same fallback as stringToInt: any parse failure, including null, is logged and gives 0L.
     */
    public static long stringToLong(String str) {
        long result = 0;
        try {
            result = Long.valueOf(str);
        } catch (Exception ex) {
            Log.e(TAG, "stringToLong: string转换为long失败", ex);
        }
        return result;
    }


    /**
     * Null or empty text returns 0 without logging; any other unparsable text is logged and also
     * gives 0.
     */
    public static float stringToFloat(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0.0F;
        }
        float result = 0.0f;
        try {
            result = Float.valueOf(str);
        } catch (Exception ex) {
            Log.e(TAG,"stringToFloat: string转换为float失败", ex);
        }
        return result;
    }

    /**
     * 判断字符串的长度，非ASCII字符按2计算
     *
     * @param mString 输入的String
     * @return 返回字符串的长度
     */
    public static int length(String mString) {
        // Null counts as length 0.
        if (mString == null){
            return 0;
        }
        char[] chars = mString.toCharArray();
        int size = 0;
        // Each char adds 1, and each char with code 128 or above adds a second unit. For example,
        // "ab中" gives 1 + 1 + 2 = 4. Counting is per UTF-16 char, so a surrogate pair counts 4.
        for (int i = 0; i < chars.length; i++) {
            size++;
            if (!isLetter(chars[i])) {
                size++;
            }
        }
        return size;
    }

    /**
     * Integer division by 128 is zero only for char codes 0 to 127.
     */
    public static boolean isLetter(char c) {
        // ASCII字符返回true，其他认为是汉字
        return c / 128 == 0;
    }

    /**
     * 获取字符串长度，汉字算1，其余字符算0.5，结果向上取整
     *
     * @param value
     * @return
     */
    public static double getLength(String value) {
        // Each char in U+4E00 to U+9FA5 adds 1 and any other char adds 0.5, and the sum is rounded
        // up. For example, "中ab" gives 2.0 and "中a" gives 1.5, which becomes 2.0. The value must
        // not be null, because its length is read directly.
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }
        return Math.ceil(valueLength);
    }

    /**
     * 按GBK字节长度截取字符串
     * @param value 需要截取的字符串
     * @param lengthHalf 截取的最大GBK字节数
     * @return
     */
    public static String substring(String value, int lengthHalf) {
        // Null passes through as null.
        if (value == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        char c[] = value.toCharArray();
        int len = 0;
        for (char cc : c) {
            try {
                // A char's GBK byte count is added before the limit test, so the char that would
                // cross the limit is dropped along with everything after it. For example, "ab中文"
                // with a limit of 4 runs 1, 2, 4, 6 and keeps "ab中". If GBK encoding fails, the
                // exception is printed and that char adds no length.
                len += String.valueOf(cc).getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(len > lengthHalf){
                break;
            }
            ret.append(cc);
        }
        return ret.toString();
    }

    /**
     * 将content正文内容里面的img标签的去掉
     *
     * @param value
     * @return String
     */
    public static String repString(String value) {
        // 匹配img标签的正则表达式
        String regEx = "<img[^>]*src\\s*=\\s*(.*?)[^>]*?>";
        // Removes each <img ...> tag that has a src attribute inside it, up to its first closing
        // '>'. Other tags and their text stay.
        String res = value.replaceAll(regEx, "");
        return res;
    }

    /**
     * 将字符串按指定的颜色修改
     *
     * @param content
     * @param key_arry
     * @param color
     * @return SpannableString
     */
    public static SpannableString modifyStringByColor(Context context, String content, String[] key_arry, int[] color, boolean isSpSize) {

        // Only the first occurrence of each key gets a span, because indexOf always searches from
        // the start. Key i gets color[i] when that index exists. For example, content "价格 99元"
        // with key "99" gives the range [3, 5).
        SpannableString spann = new SpannableString(content);
        int key_arry_len = key_arry.length;
        int color_len = color.length;

        for (int i = 0; i < key_arry_len; i++) {

            int point = content.indexOf(key_arry[i]);

            if (point != -1) {
                int end = point + key_arry[i].length();

                if (i < color_len) {
                    spann.setSpan(new ForegroundColorSpan(color[i]), point, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spann.setSpan(null, point, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                // When isSpSize is set, every found key also gets a fixed 10sp size, converted to
                // pixels by DensityUtils, whether or not it had a colour.
                if(isSpSize) {
                    spann.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, 10)), point, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        return spann;
    }

    /**
     * 将用户昵称替换成首字符+***+末字符的形式
     * @param name
     * @return
     */
    public static String getStarString(String name) {

        // Null, empty and one-char names are returned unchanged.
        if(TextUtils.isEmpty(name))
            return name;
        if(name.length()<2)
            return name;

        // Keeps the first and last char with exactly three stars between them, whatever the
        // length. So "abcde" becomes "a***e" and "ab" becomes "a***b".
        String star = name.substring(0,1) + "***" + name.substring(name.length()-1,name.length());
        return star;
    }

    /**
     * 将手机号按3-4-4分隔开
     * @param phone
     * @return
     */
    public static String covertToPhoneFormat(String phone){
        // Inserts a space at index 3, then at index 8 of the already longer text. So "12345678901"
        // becomes "123 4567 8901". Input shorter than 7 chars makes insert throw.
        StringBuilder phonenum = new StringBuilder(phone);
        phonenum.insert(3," ").insert(8," ");
        return phonenum.toString();
    }

    /**
     * 将nickname内容转成标准格式，超长时截断并加省略号
     * @param type TYPE_NO 或 TYPE_ADMIN
     * @return String
     */
    public static String covertToNickNameFormat(int type, String nickname) {
        int length = 0;
        try {
            // The whole name's GBK byte length decides whether it is cut. If encoding fails, the
            // length stays 0 and the name is returned whole.
            length = nickname.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (type == TYPE_NO) {
            if (length > 18) {
                // Keeps whole chars up to 18 GBK bytes and adds "...". For example, 10 CJK chars
                // (20 bytes) keep 9 chars (18 bytes).
                return StringUtils.substring(nickname,18) + "...";
            } else {
                return nickname;
            }
        } else if (type == TYPE_ADMIN) {
            if(length > 16) {
                // The admin limit of 16 bytes keeps, for example, 8 CJK chars.
                return StringUtils.substring(nickname,16) + "...";
            } else {
                return nickname;
            }
        }
        // Any type other than the two constants returns null.
        return null;
    }

    /**
     *  格式化小数
     * @param d ：double 类型的数字
     * @param num num：保留小数点后几位
     * @return
     */
    public static String formatDecimal(double d,int num){
        DecimalFormat df = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Builds num optional fraction digits, so num 2 gives the pattern "#0.##".
            for(int i =0; i<num; i++) {
                builder.append("#");
            }
            df = new DecimalFormat("#0." + builder.toString());
            // FLOOR cuts toward negative infinity instead of rounding, and optional digits drop
            // trailing zeros. With num 2, 3.149 gives "3.14", 2.50 gives "2.5" and -1.231 gives
            // "-1.24".
            df.setRoundingMode(RoundingMode.FLOOR);
            return df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * base64编码
     * @param str
     * @return
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            // Null input throws. If UTF-8 encoding failed, b would stay null and the method would
            // return null.
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            // Base64.DEFAULT wraps output every 76 chars and ends it with a line break, so the
            // result carries newline characters.
            s = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return s;
    }

    /**
     * base64解码
     * @param str
     * @return
     */
    public static String getFromBASE64(String str) {
        String encodingStr = null;
        try {
            // Null or malformed Base64 is caught and printed, and gives a null result. DEFAULT
            // decoding skips line breaks, so output of getBase64 decodes back to the original
            // text.
            byte[] b = Base64.decode(str, Base64.DEFAULT);
            encodingStr = new String(b, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodingStr;
    }

    /**
     * 混淆字符串
     *
     * @param content
     * @return
     */
    public static String getMixture(String content) {
        // Null or empty input gives an empty string, not null.
        if (TextUtils.isEmpty(content))
            return "";
        StringBuffer sb = new StringBuffer();
        // 混淆字符串对应的map
        HashMap<Character, Character> mixtureMap = new HashMap<Character, Character>();
        mixtureMap.put('A', 'x');
        mixtureMap.put('B', 'p');
        mixtureMap.put('C', 'S');
        mixtureMap.put('D', 'J');
        mixtureMap.put('E', 'g');
        mixtureMap.put('F', 'q');
        mixtureMap.put('G', 'Z');
        mixtureMap.put('H', 'a');
        mixtureMap.put('I', 'M');
        mixtureMap.put('J', 'G');
        mixtureMap.put('K', 'L');
        mixtureMap.put('L', 'v');
        mixtureMap.put('M', 'H');
        mixtureMap.put('N', '7');
        mixtureMap.put('O', '5');
        mixtureMap.put('P', 'r');
        mixtureMap.put('Q', 'f');
        mixtureMap.put('R', 'D');
        mixtureMap.put('S', 'd');
        mixtureMap.put('T', 'W');
        mixtureMap.put('U', '1');
        mixtureMap.put('V', 'I');
        mixtureMap.put('W', '2');
        mixtureMap.put('X', 'F');
        mixtureMap.put('Y', '9');
        mixtureMap.put('Z', 'E');

        mixtureMap.put('a', 'V');
        mixtureMap.put('b', 'A');
        mixtureMap.put('c', 'k');
        mixtureMap.put('d', 'P');
        mixtureMap.put('e', 'U');
        mixtureMap.put('f', 'l');
        mixtureMap.put('g', 'C');
        mixtureMap.put('h', 's');
        mixtureMap.put('i', 'm');
        mixtureMap.put('j', 'z');
        mixtureMap.put('k', '8');
        mixtureMap.put('l', 'j');
        mixtureMap.put('m', 'K');
        mixtureMap.put('n', '3');
        mixtureMap.put('o', 'O');
        mixtureMap.put('p', 'N');
        mixtureMap.put('q', 'X');
        mixtureMap.put('r', 'i');
        mixtureMap.put('s', 'b');
        mixtureMap.put('t', 'n');
        mixtureMap.put('u', 'h');
        mixtureMap.put('v', 'T');
        mixtureMap.put('w', 'y');
        mixtureMap.put('x', 'w');
        mixtureMap.put('y', '0');
        mixtureMap.put('z', 't');

        mixtureMap.put('0', '4');
        mixtureMap.put('1', 'e');
        mixtureMap.put('2', '6');
        mixtureMap.put('3', 'u');
        mixtureMap.put('4', 'o');
        mixtureMap.put('5', 'B');
        mixtureMap.put('6', 'Q');
        mixtureMap.put('7', 'Y');
        mixtureMap.put('8', 'c');
        mixtureMap.put('9', 'R');

        // Each ASCII letter or digit is swapped one for one by the fixed table. Any other char,
        // such as spaces, punctuation or CJK, is copied as is, so the output has the input's
        // length. The table, with 62 entries, is rebuilt on every call.
        int len = content.length();
        for (int i = 0; i < len; i++) {
            char ch = content.charAt(i);
            if (mixtureMap.containsKey(ch)) {
                sb.append(mixtureMap.get(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 将content评论内容里面的“\n”换成html的"<br>"回车标记
     *
     * @param comment
     * @return
     */
    public static String replaceComment(String comment) {
        // Every "\n" becomes "<br>". In a "\r\n" pair the "\r" is kept. Null input throws.
        comment = comment.replace("\n", "<br>");
        return comment;
    }

    /**
     * 为null或"0"时返回空字串，否则返回其字符串形式
     *
     * @param comment
     * @return
     */
    public static String zero2empty(Object comment) {
        // Compares the toString form, so Integer 0 and the string "0" both give "", while "00" or
        // "0.0" are returned as text.
        if (comment == null || comment.toString().equals("0")) {
            return "";
        } else {
            return comment.toString();
        }
    }

    /**
     * Like stringToInt, but every failure, including overflow such as "3000000000", returns 0
     * without logging.
     */
    public static int safeInt(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Empty, unparsable or out-of-range text returns 0 without logging.
     */
    public static long safeLong(String number) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }

        try {
            return Long.parseLong(number);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 只保留前两处换行，之后的各行直接拼接
     *
     * @param str
     * @return
     */
    public static String keep2LineString(String str) {
        if(TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            // The pattern is an escaped newline, so this splits on each "\n". Trailing empty
            // pieces are dropped by split.
            String[] split = str.split("\\\n");
            StringBuilder builder = new StringBuilder();
            // Text with no inner newline has a single piece and comes back unchanged.
            if(split.length<=1){
                return str;
            }
            // A newline is written back only after piece 0, and after piece 1 when a third piece
            // exists. So "a\nb\nc\nd" becomes "a\nb\ncd", and "a\nb" stays "a\nb".
            for (int i = 0; i < split.length; i++) {
                builder.append(split[i]);
                if (i == 0) {
                    builder.append("\n");
                }
                if (i == 1 && split.length!=2) {
                    builder.append("\n");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 搜索关键字中的每个字符，对字符串中出现的该字符改颜色
     *
     * @param highColor 需要改变的颜色
     * @param text      字符串
     * @param key       搜索关键字
     */
    public static SpannableString searchTextToColor(int highColor, String text, String key) {

        //以单个字符为单位匹配，不区分大小写
        key = key.toLowerCase();
        // Matching runs on lowercased copies, but spans are set on the original text at the same
        // indices.
        String lowerText = text.toLowerCase();
        SpannableString spanText = new SpannableString(text);

        String keyChar; //当前匹配的字符
        Matcher mcr;
        int start, end;

        // Each key char is coloured on its own at every place it occurs. For example, key "ab" on
        // "A cab" colours indices 0, 3 and 4. A char repeated in the key adds a second span over
        // the same ranges.
        for (int i = 0, j = key.length(); i < j; i++) {
            keyChar = key.substring(i, i + 1);

            try {
                // Quoting makes chars such as '.' or '(' in the key match literally instead of as
                // regex syntax.
                Pattern p = Pattern.compile(Pattern.quote(keyChar));
                mcr = p.matcher(lowerText);
                while (mcr.find()) {
                    start = mcr.start();
                    end = mcr.end();

                    spanText.setSpan(new ForegroundColorSpan(highColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // A failure for one char is printed, and the loop goes on with the next key char.
                Error error = new Error(e.getMessage() + "字符串改颜色抛异常");
                error.printStackTrace();
            }
        }

        return spanText;
    }

    /**
     * 保留身份证前后指定位数，中间用*遮盖
     *
     * @param text 是身份证id
     * @param a    前n位(包括n位)
     * @param b    后n位(包括n位)
     */
    public static String idMask(String text, int a, int b) {
        // Empty text, negative a or b, or a + b longer than the text all return null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (a + b > text.length()) {
            return null;
        }
        if (a < 0 || b < 0) {
            return null;
        }
        // The number of stars equals the count of chars between the kept prefix and suffix.
        int index = text.length() - (a + b);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < index; i++) {
            buffer.append("*");
        }
        // The regex needs a prefix of a word chars, at least one middle word char, and b suffix
        // word chars. For an 18-char id with a=3 and b=4, the result is the first 3 chars, 11 '*'
        // and the last 4 chars. When a + b equals the length, nothing matches and the text is
        // returned unchanged.
        text = text.replaceAll("(\\w{" + String.valueOf(a) + "})(\\w+)(\\w{" + String.valueOf(b) + "})", "$1" + buffer + "$3");
        return text;
    }


    /**
     * 为展示文字中的各个link设置点击span
     *
     * @param showReady 展示用的字符串
     * @param ready 原始字符串
     * @param link 需要设置span的部分
     * @param clickableSpans 各link对应的span
     * @param subTag 各link在ready中的位置上限
     */
    public static SpannableStringBuilder modifyStringColor(String showReady, String ready, String[] link, ClickableSpan[] clickableSpans, int[] subTag, int[] color) {
        // For each non-empty link, counts how many times it occurs in ready at positions before
        // subTag[i]. It then puts the span on the next occurrence in showReady, so repeated link
        // text gets the span at the matching place rather than at the first one.
        SpannableStringBuilder spann = new SpannableStringBuilder(showReady);
        int keyArryLen = link.length;
        int len = clickableSpans.length;
        int point = 0;
        for (int i = 0; i < keyArryLen; i++) {
            String linkText = link[i];
            if (TextUtils.isEmpty(linkText)) {
                continue;
            }

            // level starts at 1 and grows by one for each counted occurrence, so it never drops
            // below 1 and the search loop below runs at least once.
            int level = 1;
            int pre = 0;
            while (true) {
                // 记录前一个位置
                int preIndex = ready.indexOf(linkText, pre);
                if (preIndex < subTag[i] && preIndex != -1) {

                    // An http or https link found right after href=" keeps level unchanged (minus
                    // one, then plus one), so occurrences inside markup attributes are not
                    // counted.
                    if ((URLUtil.isHttpsUrl(linkText) || URLUtil.isHttpUrl(linkText))
                            && preIndex - 6 >= 0) {
                        String temp = ready.substring(preIndex - 6, preIndex);
                        if ("href=\"".equals(temp)) {
                            level--;
                        }
                    }
                    level++;
                    pre = preIndex + linkText.length();
                } else {
                    break;
                }
            }
            int end = 0;
            // Walks occurrences in showReady, each search starting after the previous match. For
            // example, level 2 on "see ab and ab" finds 4, then 11.
            for (int j = 1; j <= level; j++) { // 查找link在showReady中第level次出现的位置
                point = showReady.indexOf(linkText, end);
                end = linkText.length() + point;
            }

            int end1 = point + linkText.length();
            // Links at index i within the clickableSpans array get clickableSpans[i]. With
            // EXCLUSIVE_INCLUSIVE, text inserted right after the link joins the span.
            if (point != -1) {
                if (i < len) {
                    spann.setSpan(clickableSpans[i], point, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    spann.setSpan(null, point, end1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

        }
        return spann;
    }

    /**
     * 处理特殊文字，特殊处理URL
     * @param showReady 展示用的字符串
     * @param ready 原始字符串
     * @param link 需要设置span的部分
     * @param clickableSpans 各link对应的span
     * @param subTag 各link在ready中的位置上限
     * @param color link
     */
    public static SpannableStringBuilder modifyTZString(String showReady,String ready , String[] link, ClickableSpan[] clickableSpans, int[] subTag, int[] color){
        // Follows the same steps as modifyStringColor: count the link's occurrences in ready
        // before subTag[i], with http or https links after href=" not counted, then put the span
        // on the next occurrence in showReady.
        SpannableStringBuilder spann = new SpannableStringBuilder(showReady);

        int keyArryLen = link.length;
        int len = clickableSpans.length;
        int point = 0;
        for (int i = 0; i < keyArryLen; i++) {
            String linkText = link[i];
            if (TextUtils.isEmpty(linkText)) {
                continue;
            }

            // level starts at 1 and rises with each counted occurrence in ready.
            int level = 1;
            int pre = 0;
            while (true) {
                // 记录前一个位置
                int preIndex = ready.indexOf(linkText, pre);
                if (preIndex < subTag[i] && preIndex != -1) {

                    if ((URLUtil.isHttpsUrl(linkText) || URLUtil.isHttpUrl(linkText))
                            && preIndex - 6 >= 0) {
                        String temp = ready.substring(preIndex - 6, preIndex);
                        if ("href=\"".equals(temp)) {
                            level--;
                        }
                    }
                    level++;
                    pre = preIndex + linkText.length();

                } else {
                    break;
                }
            }
            int end = 0;
            // Each search starts after the previous match, so level 3 picks the third occurrence.
            for (int j = 1; j <= level; j++) { // 查找link在showReady中第level次出现的位置
                point = showReady.indexOf(linkText, end);
                end = linkText.length() + point;
            }

            int end1 = point + linkText.length();
            // No span is set when the link is not found in showReady.
            if (point != -1) {
                if (i < len) {
                    spann.setSpan(clickableSpans[i], point, end1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                } else {
                    spann.setSpan(null, point, end1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }

            }

        }
        return spann;
    }

    /**
     * 验证字符串是否为整数（可带正负号）
     *
     * @return
     */
    public static boolean checkIsInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts one optional '+' or '-' followed by one or more digits, with no spaces or
        // decimal point. Range is not checked, so "99999999999" passes.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * 截取less首次出现与greater最后一次出现之间的内容
     *
     * @param content
     * @param less
     * @param greater
     * @return
     */
    public static String splitData(String content, String less, String greater) {

        int startIndex = content.indexOf(less);
        if (startIndex < 0) {
            return "";
        }
        int endIndex = content.lastIndexOf(greater);
        // A greater at index 0 is rejected as well.
        if (endIndex <= 0) {
            return "";
        }
        //后面的参数前闭后开
        String resultString = content.substring(startIndex + less.length(), endIndex);
        return resultString;
    }

    /**
     * 从图片地址中解析图片的宽高
     * @param iconWidthHight  (protocol://主机名?宽x高&key=value)
     * @return
     * 0  是图片的宽
     * 1  是图片的高
     */
    public static int[] getIconWidthHightByUrl(String iconWidthHight) {
        int[] iconWidth = new int[2];
        try {
            if (TextUtils.isEmpty(iconWidthHight)) {
                return null;
            }
            // Everything from the first '&' on is cut, unless '&' is at index 0.
            if (iconWidthHight.indexOf("&") > 0) {
                iconWidthHight = iconWidthHight.substring(0, iconWidthHight.indexOf("&"));
            }
            String webWith = splitData(iconWidthHight, "?", "x");

            if (!TextUtils.isEmpty(webWith) && checkIsInt(webWith)) {
                iconWidth[0] = Integer.valueOf(webWith);
            } else {
                return null;
            }

            String webHeight = iconWidthHight.substring(iconWidthHight.lastIndexOf("x") + 1, iconWidthHight.length());
            if(!TextUtils.isEmpty(webHeight) && checkIsInt(webHeight)){
                iconWidth[1] = Integer.valueOf(webHeight);
            } else {
                return null;
            }

            // checkIsInt lets "-5" or "0" through, so sizes are checked here. Any failure returns
            // null, never a half-filled array.
            if (iconWidth[0] <= 0 || iconWidth[1] <= 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return iconWidth;
    }

    /**
     * 判断是否是横幅
     * @return 是true 或者 否false
     */
    public static boolean isIconHorizontal(String iconWidthHight) {
        // Counts as horizontal only when width is strictly greater than height. Square images and
        // unparsable URLs give false.
        int[] iconWidth = getIconWidthHightByUrl(iconWidthHight);
        if (iconWidth == null) {
            return false;
        }
        if (iconWidth[0] > iconWidth[1]) {
            return true;
        }
        return false;
    }

    /**
     * byte[]数组转换为16进制的字符串
     *
     * @param data 要转换的字节数组
     * @return 转换后的结果
     */
    public static String bytesToHexString(byte[] data) {
        // Null gives an empty string.
        if (data == null) {
            return "";
        }
        return bytesToHexString(data, DIGITS_LOWER);
    }

    /**
     * 将指定byte数组转换成16进制字符串
     *
     * @param data
     * @param toDigits
     * @return
     */
    private static String bytesToHexString(byte[] data, char[] toDigits) {
        int length = data.length;
        // The output is exactly two chars per byte, high nibble first, so {0x0A, (byte) 0xFF}
        // gives "0aff".
        char[] out = new char[length << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < length; i++) {
            // Masking before the unsigned shift keeps a negative byte's sign bits out of the
            // index, so (byte) 0xFF gives index 15.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String toJson(Object object) {
        // Each call builds a new Gson. A serialization exception is swallowed and gives "", while
        // a null object gives the text "null".
        Gson gson = new Gson();
        String json = "";
        try {
            json = gson.toJson(object);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        // Malformed JSON or a type mismatch is swallowed and gives null. Null or empty json also
        // gives null.
        Gson gson = new Gson();
        T request = null;
        try {
            request = gson.fromJson(json, tClass);
        } catch (Exception ignored) {
        }
        return request;
    }

    /**
     * 将非空元素用逗号拼接
     *
     * @param listSplit
     * @return
     */
    public static String listToStringWithComma(List<String> listSplit) {
        // Null and empty elements are skipped, so ["a", "", null, "b"] gives "a,b". A list where
        // every element is empty gives "".
        if (listSplit == null || listSplit.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        //转换
        for (String string : listSplit) {
            if (!TextUtils.isEmpty(string)) {
                builder.append(string);
                builder.append(",");
            }
        }

        if (builder.length() == 0) {
            return "";
        }
        String cutComma = builder.toString();
        // Drops the comma that follows the last kept element.
        String finalString = cutComma.substring(0, cutComma.length() - 1);
        return finalString;
    }

    /**
     * 时间格式转换
     *
     * @param time
     * @return
     */
    public static String formatTime(long time) {
        // time is in seconds. Over 24 hours only whole hours are shown, so 90000 gives "25小时".
        // Exactly 86400 gives "24时0分", and 3725 gives "1时2分".
        long hours = time / 3600;
        long minutes = time % 3600 / 60;
        long seconds = time % 60;
        if (hours > 24) {
            return hours + "小时";
        } else if (hours > 0) {
            return hours + "时" + minutes + "分";
        } else if (minutes > 0) {
            return minutes + "分" + seconds + "秒";
        } else {
            return seconds + "秒";
        }
    }

    /**
     * 保留一位小数
     *
     * @param number
     */
    public static String getOneDecimal(float number) {
        try {
            // Always shows one fraction digit and rounds half-even, so 2f gives "2.0". The decimal
            // separator follows the default locale.
            DecimalFormat dF = new DecimalFormat("#0.0");
            String string = dF.format(number);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
