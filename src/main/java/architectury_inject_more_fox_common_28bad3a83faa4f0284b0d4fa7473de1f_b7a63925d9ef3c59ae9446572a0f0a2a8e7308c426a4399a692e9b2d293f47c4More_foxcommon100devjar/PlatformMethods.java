package architectury_inject_more_fox_common_28bad3a83faa4f0284b0d4fa7473de1f_b7a63925d9ef3c59ae9446572a0f0a2a8e7308c426a4399a692e9b2d293f47c4More_foxcommon100devjar;

public final class PlatformMethods {
    /**
     * @return the loader name for where the {@code more_fox-common} jar was built for.
     */
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
