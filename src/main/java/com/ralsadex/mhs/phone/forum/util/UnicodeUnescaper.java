/*
 * Turns a string containing backslash escapes back into plain characters in one left-to-right
 * pass, copying all other characters unchanged.
 */
package com.ralsadex.mhs.phone.forum.util;

/**
 * 将 \\uxxxx 及 \\t、\\r、\\n、\\f 转义序列还原为字符
 */

public class UnicodeUnescaper {
    public static String unescapeUnicode(String str)  
    {  
        final int len;  
        int i;  
        int c;  
        char ch;  
        StringBuffer buffer;  
        i = 0;  
        // Sizing the buffer to the input length is enough, because each escape produces fewer
        // characters than it consumes.
        buffer = new StringBuffer(len = str.length());  
        while (i < len)  
        {  
            c = str.charAt(i++);  
            // A lone trailing backslash fails i < len and is copied as it is.
            if (c == '\\' && i < len)  
            {  
                c = str.charAt(i++);  
                if (c == 'u' && i + 4 <= len)  
                {  
                    c = 0;  
                    int count = 4;  
                    while (count-- > 0)  
                    {  
                        ch = str.charAt(i++);  
                        switch (ch)  
                        {  
                        case '0':  
                        case '1':  
                        case '2':  
                        case '3':  
                        case '4':  
                        case '5':  
                        case '6':  
                        case '7':  
                        case '8':  
                        case '9':  
                            c = (c << 4) + ch - '0';  
                            break;  
                        case 'a':  
                        case 'b':  
                        case 'c':  
                        case 'd':  
                        case 'e':  
                        case 'f':  
                            c = (c << 4) + 10 + ch - 'a';  
                            break;  
                        case 'A':  
                        case 'B':  
                        case 'C':  
                        case 'D':  
                        case 'E':  
                        case 'F':  
                            c = (c << 4) + 10 + ch - 'A';  
                            break;  
                        default:  
                            throw new IllegalArgumentException(  
                                    "Malformed   \\uxxxx   encoding.");  
                        }  
  
                    }  
                    buffer.append((char) c);  
                    continue;  
                }  
                // t, r, n and f map to tab, carriage return, newline and form feed; any other
                // escaped character, such as a second backslash or a quote, is emitted without its
                // backslash.
                if (c == 't')  
                    c = '\t';  
                else if (c == 'r')  
                    c = '\r';  
                else if (c == 'n')  
                    c = '\n';  
                else if (c == 'f')  
                    c = '\f';  
                buffer.append((char) c);  
                continue;  
            }  
            buffer.append((char) c);  
        }  
  
        return buffer.toString();  
    }  
}
