/*
 * Wraps a player failure in an exception that carries an ErrorCode, which getCodeError returns for
 * callers that branch on the code; the message is a label for the code, followed by the cause's
 * message when a cause is given.
 */
package tv.melsadex.sdk.utils.videoplayer

class PlayerException : Exception {
    private val codeError: ErrorCode

    constructor(codeError: ErrorCode) : super(codeLabel(codeError)) {
        this.codeError = codeError
    }

    /**
     * The cause's message follows the label after a space; a null message becomes the text "null",
     * giving for example "GENERAL_PLAYER_ERROR null".
     */
    constructor(codeError: ErrorCode, exception: Throwable) : super("${codeLabel(codeError)} ${exception.message}") {
        this.codeError = codeError
    }

    fun getCodeError(): ErrorCode {
        return codeError
    }

    enum class ErrorCode(private val code: Int) {
        GENERAL_PLAYER_ERROR(400),
        FILE_NOT_FOUND(401),
        MEDIAFILE_TIMEOUT(402),
        UNSUPPORTED_MEDIAFILE(403),
        PB_DISPLAYING_MEDIAFILE(405),
        UNDEFINED(900),
        GENERAL_VPAID_ERROR(901);

        fun getCode(): Int {
            return code
        }
    }

    companion object {
        /**
         * Three codes map to their own name and the other four to their number, so FILE_NOT_FOUND
         * gives the message "401".
         */
        private fun codeLabel(errorCode: ErrorCode): String {
            return when (errorCode) {
                ErrorCode.GENERAL_PLAYER_ERROR -> "GENERAL_PLAYER_ERROR"
                ErrorCode.GENERAL_VPAID_ERROR -> "GENERAL_VPAID_ERROR"
                ErrorCode.PB_DISPLAYING_MEDIAFILE -> "PB_DISPLAYING_MEDIAFILE"
                ErrorCode.FILE_NOT_FOUND,
                ErrorCode.MEDIAFILE_TIMEOUT,
                ErrorCode.UNSUPPORTED_MEDIAFILE,
                ErrorCode.UNDEFINED -> errorCode.getCode().toString()
            }
        }
    }
}
