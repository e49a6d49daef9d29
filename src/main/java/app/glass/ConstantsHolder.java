/*
 * Holds an int constant set to 0, and when the class is first loaded it passes two encoded strings
 * to StringCipher.decode with the same key.
 */
package app.glass;

public abstract class ConstantsHolder {
    public static final int DEFAULT;

    static {
        // The value is assigned in the static block, not at its declaration, so it is not a
        // compile-time constant, and reading it runs this block, decode calls included.
        DEFAULT = 0;
        // Decoded values are not used
        StringCipher.decode(new String[]{"dd0d01c78d824fc9fc671755d65cc570334709e064c1f91048eb2ac11cd1a4b4f8df550c4f9d6e43b7efb6a733f7d9c36e2ac0019d210bd2c673fb1136ce7af6a56e8b0e8174bcedaddb625fcbe48d6df62194d48f5879250675b3b99de5dee0424d4c50e884290289a4041625f368636c88e516caeb6babe28a98197228efe1"},
                "61fae2d83b9439a90a2327d6b8ddde0fe52751046c994ba3d5013023b73ee2d4");
        StringCipher.decode(new String[]{"f38960b14e0d695ebd049474e14926f94cf3dfaf5f1da08c77a04113665c7e964865"},
                "61fae2d83b9439a90a2327d6b8ddde0fe52751046c994ba3d5013023b73ee2d4");
    }
}
