package app.glass;

/**
 * Joins an iterable's elements into one string between a prefix and a postfix.
 */
public abstract class TextJoiner extends GlassDecorator {
    /**
     * Bit 2 of mask clears prefix and bit 4 clears postfix. The separator goes before every
     * element except the first. Null and CharSequence elements are appended directly, with
     * StringBuilder writing null as "null", a Character is appended as a char, and anything else
     * goes through String.valueOf. For example, ["a", 1, 'c'] with "," gives prefix + "a,1,c" +
     * postfix.
     */
    public static String joinToString(Iterable iterable, String separator, String prefix, String postfix, Mapper transform, int mask) {
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        Checks.checkParameter(iterable, "<this>");
        Checks.checkParameter(separator, "separator");
        Checks.checkParameter(prefix, "prefix");
        Checks.checkParameter(postfix, "postfix");
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        int count = 0;
        for (Object element : iterable) {
            count++;
            if (count > 1) builder.append(separator);
            if (element == null || element instanceof CharSequence) {
                builder.append((CharSequence) element);
            } else if (element instanceof Character) {
                builder.append(((Character) element).charValue());
            } else {
                builder.append(String.valueOf(element));
            }
        }
        builder.append(postfix);
        String result = builder.toString();
        Checks.checkExpressionValue(result, "toString(...)");
        return result;
    }
}
