package net.nend.android.vast;

/**
 * VAST errors, each with its IAB VAST 3.0 error number. NONE (0) means no error.
 */
public enum ErrorCode {
    NONE(0),
    XML_PARSING_ERROR(100),
    VAST_SCHEMA_VALIDATION_ERROR(101),
    VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED(102),
    GENERAL_WRAPPER_ERROR(300),
    WRAPPER_LIMIT_REACHED(302),
    NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS(303),
    GENERAL_LINEAR_ERROR(400),
    FILE_NOT_FOUND(401),
    CANNOT_FIND_MEDIAFILE(403),
    GENERAL_COMPANIONADS_ERROR(600),
    UNDEFINED_ERROR(900);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
