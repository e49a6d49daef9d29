/*
 * Builds a two-entry string table once, during class initialization, by passing each encoded chunk
 * and a shared key to StringDecoder.decode and storing the results in strings.
 */
package app.glass;

public abstract class StringConstants {
    public static final String[] strings;

    static {
        String[] stringArray = new String[2];
        stringArray[0] = StringDecoder.decode(new String[]{"7f85452db98ccae03f6696fb1a91380d20214a28ee9f64282a3df00e7731487490c63e57e5dca97f0bbc3353e574cfbb8760222ffd1a0fed6fc486eb29ee37994013defa"},
                "e65160389ad92c2443b04e7c1a4ad64af9a45e7f769c8cad95084a9913ecda8b");
        stringArray[1] = StringDecoder.decode(new String[]{"4a1ecd6d223a88e466917f27a4db8c8703e4cf64754fbf2e7a6ee0914d9b7f1c3292f7969aa25c08478a298c9c61"},
                "e65160389ad92c2443b04e7c1a4ad64af9a45e7f769c8cad95084a9913ecda8b");
        // The static field is assigned only after both entries are filled.
        strings = stringArray;
    }
}
