package kh.android.dir;

public class SecurityUtil {
    // Returns null when the native library cannot be loaded.
    public static String loadSecret(){
        String secret = null;
        try {
            System.loadLibrary("security");
            secret = getSecret();
        } catch (UnsatisfiedLinkError ignore){
        }
        return secret;
    }
    private static native String getSecret();
}
