/*
 * Pretty-prints a JSON string without parsing it, by adding newlines and two-space indentation
 * around braces, brackets and commas. Quoted strings are copied untouched, and isUnescapedQuote
 * decides where each one ends.
 */
package unnamed;

public class JsonFormatter {

    /**
     * 格式化输入的json字符串
     */

    public static String format(String json) {
        try {
            char[] chars = json.toCharArray();
            StringBuilder sb = new StringBuilder();
            int tablevel = 0;
            int i = 0;
            // Example: {"a":[1,2]} becomes six lines, {, "a":[, 1, 2, ] and }, indented by 0, 2,
            // 4, 4, 2 and 0 spaces.
            while (i < chars.length) {
                if (chars[i] == '"') {
                    sb.append(chars[i]);
                    i++;
                    // The literal is copied char by char so that commas and brackets inside it are
                    // not treated as structure; an unterminated string runs to the end of the
                    // input.
                    while (i < chars.length) {
                        if (chars[i] == '"' && isUnescapedQuote(chars, i - 1)) {
                            sb.append(chars[i]);
                            i++;
                            break;
                        }
                        sb.append(chars[i++]);
                    }
                } else if (chars[i] == ',') {
                    sb.append(',').append('\n').append(indentOf(tablevel));
                    i++;
                } else if (chars[i] == '{' || chars[i] == '[') {
                    tablevel++;
                    sb.append(chars[i]).append('\n').append(indentOf(tablevel));
                    i++;
                } else if (chars[i] == '}' || chars[i] == ']') {
                    // The level drops before the newline so the closer lines up with its opener;
                    // whitespace already in the input is kept as is.
                    tablevel--;
                    sb.append('\n').append(indentOf(tablevel))
                            .append(chars[i++]);
                } else {
                    sb.append(chars[i++]);
                }
            }
            json = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    // true when the backslashes ending at from are even in number, i.e. the following quote is not escaped
    private static boolean isUnescapedQuote(char[] json, int from) {

        boolean unescaped = true;
        int escapeCount = 0;
        // Walks backwards from the char before the quote. Two backslashes make an even count, so
        // the quote closes the string; one or three escape it.
        for (int i = from; i > -1; i--) {
            if (json[i] != '\\') {
                break;
            } else {
                escapeCount++;
            }
        }
        if (escapeCount % 2 != 0) {
            unescaped = false;
        }
        return unescaped;
    }

    private static String indentOf(int tabLevel) {

        StringBuilder sb = new StringBuilder();
        // Two spaces per level; a zero or negative level gives an empty string.
        for (int i = 0; i < tabLevel; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

}
