// Part of the backend stand-in: request parameters (query, form and multipart).
package tucao.stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one request: the query and the body (a form or multipart) merged. A missing
 * parameter, an empty one and the text "null" all read as "". The first multipart part that
 * carries a file name is kept as the file.
 */
final class Params {
    private final Map<String, List<String>> values = new HashMap<String, List<String>>();
    byte[] file;

    Params(String rawQuery, String contentType, byte[] body) {
        addForm(rawQuery);
        String type = contentType == null ? "" : contentType;
        int boundary = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && boundary >= 0) {
            addParts(body, type.substring(boundary + 9).replace("\"", ""));
        } else if (body.length > 0) {
            addForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The first value of name, "" when missing, empty or "null". */
    String get(String name) {
        List<String> list = values.get(name);
        String value = list == null || list.isEmpty() ? "" : list.get(0);
        return "null".equals(value) ? "" : value;
    }

    /** Every value of a repeated parameter. */
    List<String> all(String name) {
        List<String> list = values.get(name);
        return list == null ? new ArrayList<String>() : list;
    }

    /** The leading digits of name as a positive number ("-20" gives 20, "3null" gives 3). */
    int number(String name, int fallback) {
        String value = get(name);
        int start = value.startsWith("-") ? 1 : 0;
        int end = start;
        while (end < value.length() && end < start + 9 && Character.isDigit(value.charAt(end))) {
            end++;
        }
        int number = end > start ? Integer.parseInt(value.substring(start, end)) : 0;
        return number > 0 ? number : fallback;
    }

    /** name as a decimal number, NaN when it is not one. */
    double decimal(String name) {
        try {
            return Double.parseDouble(get(name));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void add(String name, String value) {
        List<String> list = values.get(name);
        if (list == null) {
            list = new ArrayList<String>();
            values.put(name, list);
        }
        list.add(value);
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Splits a multipart body on its boundary; text parts become parameters. */
    private void addParts(byte[] body, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        int headersEnd = indexOf(body, blankLine, start);
        int next = indexOf(body, delimiter, headersEnd);
        while (start >= 0 && headersEnd >= 0 && next >= 0) {
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
            int name = headers.indexOf(" name=\"");
            if (headers.contains("filename=\"")) {
                file = file == null ? data : file;
            } else if (name >= 0) {
                String field = headers.substring(name + 7, headers.indexOf('"', name + 7));
                add(field, new String(data, StandardCharsets.UTF_8));
            }
            start = next + 2;
            headersEnd = indexOf(body, blankLine, start);
            next = indexOf(body, delimiter, headersEnd);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); from >= 0 && i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
