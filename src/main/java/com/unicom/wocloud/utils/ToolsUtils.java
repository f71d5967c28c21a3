/*
 * Input checks and text conversions: url encoding, a time stamp for file names, Chinese-character
 * and mail checks, a password length rule, pinyin conversion and a group member's display name.
 */
package com.unicom.wocloud.utils;

import com.unicom.wocloud.database.entity.GroupFriend;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 校验与格式化工具
 */
public class ToolsUtils {

    /**
     * Word characters, dots, plus and minus before @, then a domain label and at least one dotted
     * part, so a domain without a dot fails; input is trimmed first.
     */
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * One character in the common CJK block is enough; find searches anywhere in the string.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static String encodeURLString(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** 以当前时间生成的文件名片段 */
    public static String getData2String() {
        // Fourteen digits from year to second; calls within one second return the same text.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    public static boolean isMail(String str) {
        return str != null && MAIL.matcher(str.trim()).matches();
    }

    /** 密码至少 8 位 */
    public static boolean isPassword(String str) {
        // Counts chars only; no character classes are required.
        return str != null && str.length() >= 8;
    }
    /** 汉字换成不带声调的小写拼音（多音字取第一个读音），其余字符照留 */
    public static String getPinYin(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] readings = null;
            try {
                // Returns null for chars that are not Chinese, which are then appended as they
                // are.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Rethrown unchecked so callers need no handling.
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 群组成员的显示名：备注名、昵称、手机号、邮箱，取第一个不为空的 */
    public static String getDisplayName(GroupFriend friend) {
        if (!StringUtil.isNullOrEmpty(friend.getAliasname())) {
            return friend.getAliasname();
        } else if (!StringUtil.isNullOrEmpty(friend.getNickname())) {
            return friend.getNickname();
        } else if (!StringUtil.isNullOrEmpty(friend.getMobile())) {
            return friend.getMobile();
        }
        // When the first three are all blank the mail is returned as it is, even if blank or null.
        return friend.getMail();
    }
}
