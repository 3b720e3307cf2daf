package tech.veldetor.meeting.logsdk;

/**
 * Log levels of the native logger. The ordinal is what LoggerSDK hands to the library, so the
 * order runs from the most verbose to none.
 */
public class LogConst {
    public enum LogLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARN,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_NONE
    }
}
