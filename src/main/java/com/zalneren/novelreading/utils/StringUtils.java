package com.zalneren.novelreading.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static String getNewString(String content) {
        Pattern p = Pattern.compile("\\s*|\n|\t|\r");
        Matcher m = p.matcher(content);
        String dest = m.replaceAll("");
        return dest.replaceAll("^s+/g", "");
    }
}
