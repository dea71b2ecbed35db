// Part of the backend stand-in: the JSON it answers with.
package tucao.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's JSON writer. Objects are ordered maps whose values are strings, lists or
 * maps; every other value is written as a string, so the client always reads text.
 */
final class Json {
    private Json() {
    }

    /** An object from key, value, key, value... A null value becomes "". */
    static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (!(value instanceof Map) && !(value instanceof List)) {
                value = value == null ? "" : String.valueOf(value);
            }
            object.put(String.valueOf(keysAndValues[i]), value);
        }
        return object;
    }

    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    private static void write(Object value, StringBuilder sb) {
        if (value instanceof Map || value instanceof List) {
            boolean isObject = value instanceof Map;
            sb.append(isObject ? '{' : '[');
            int index = 0;
            for (Object item : isObject ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                sb.append(index++ > 0 ? "," : "");
                if (isObject) {
                    quote(String.valueOf(((Map.Entry<?, ?>) item).getKey()), sb);
                    sb.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(item, sb);
            }
            sb.append(isObject ? '}' : ']');
        } else {
            quote(value == null ? "" : String.valueOf(value), sb);
        }
    }

    private static void quote(String text, StringBuilder sb) {
        sb.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
