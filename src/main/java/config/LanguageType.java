package config;

/** The languages the course folders under assets/json are named by. */
public enum LanguageType {
    /**
     * Each code must equal its folder name under assets/json exactly.
     */
    ENGLISH("en"), KOREAN("ko"), JAPANESE("ja"), SPANISH("es");

    private final String code;

    LanguageType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
