package app.glass;

import java.util.ArrayDeque;

/**
 * The tab bar's recent capsule positions (TimedSample), from which TabBarValueBinder takes the
 * velocity that drives its press spring. strings holds one string decoded once at class load;
 * callers index the public array directly.
 */
public final class VelocitySamples {
    public static final String[] strings;
    public final ArrayDeque queue = new ArrayDeque();

    static {
        strings = new String[1];
        strings[0] = Checks.decodeString(new String[]{"4003cb2b3f39741df1b2df55da016862287d739e76c9ad57a322d9079f6893f1eed351ee73e9e670f0dcd776e2df4113366f27e8732f"}, "1035ea6d31274a38c9d2e229a7005a134c87b7d3a2dbc6e1d9f77eba9cc2a8ef");
    }
}
