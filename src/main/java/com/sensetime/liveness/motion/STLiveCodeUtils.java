/*
 * Maps ResultCode values from the interactive liveness SDK to string resource ids for user-facing
 * error text. It holds no state: one static switch turns a code into an R.string id, and the
 * caller resolves that id with getString or setText. Several codes share a message, and anything
 * unlisted falls back to the license-check failure text. A new code that needs its own wording
 * must be given a case before the default.
 */
package com.sensetime.liveness.motion;

import com.sensetime.sample.common.motion.R;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class STLiveCodeUtils {

    /**
     * Returns a resource id, not text; for example STID_E_TIMEOUT yields
     * common_error_error_time_out. Switching on a null enum throws NullPointerException, so
     * resultCode must not be null.
     */
    public static int getErrorStringRes(ResultCode resultCode) {
        int errorMessage;
        switch (resultCode) {
            case STID_E_CALL_API_IN_WRONG_STATE:
                errorMessage = R.string.common_error_wrong_state;
                break;
            case STID_E_LICENSE_INVALID:
                errorMessage = R.string.common_error_check_license_fail;
                break;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_license_file_not_found;
                break;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                errorMessage = R.string.common_error_platform_not_support;
                break;
            case STID_E_LICENSE_VERSION_MISMATCH:
                errorMessage = R.string.common_error_sdk_not_match;
                break;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                errorMessage = R.string.common_error_license_package_name_mismatch;
                break;
            case STID_E_LICENSE_EXPIRE:
                errorMessage = R.string.common_error_license_expire;
                break;
            case STID_E_MODEL_INVALID:
                errorMessage = R.string.common_error_check_model_fail;
                break;
            case STID_E_MODEL_EXPIRE:
                errorMessage = R.string.common_error_model_expire;
                break;
            case STID_E_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_model_file_not_found;
                break;
            case STID_E_API_KEY_INVALID:
                errorMessage = R.string.common_error_api_key_secret;
                break;
            case STID_E_TIMEOUT:
                errorMessage = R.string.common_error_error_time_out;
                break;
            case STID_E_SERVER_ACCESS:
                errorMessage = R.string.common_error_error_server;
                break;
            case STID_E_CHECK_CONFIG_FAIL:
                errorMessage = R.string.common_error_check_config_fail;
                break;
            // A face not being detected is reported with the action-over message rather than a
            // dedicated no-face text.
            case STID_E_NOFACE_DETECTED:
                errorMessage = R.string.common_error_action_over;
                break;
            // Detection failure and a detected hack fall through to one message, so the user sees
            // the same text for both.
            case STID_E_DETECT_FAIL:
            case STID_E_HACK:
                errorMessage = R.string.common_error_interactive_detection_fail;
                break;
            case STID_E_SERVER_TIMEOUT:
                errorMessage = R.string.common_error_server_timeout;
                break;
            case STID_E_FACE_COVERED:
                errorMessage = R.string.common_error_face_covered;
                break;
            case STID_E_FACE_LIGHT_DARK:
                errorMessage = R.string.common_face_light_dark_detect;
                break;
            case STID_E_INVALID_ARGUMENTS:
                errorMessage = R.string.common_error_invalid_arguments;
                break;
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_detection_model_not_found;
                break;
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_alignment_model_not_found;
                break;
            case STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_face_quality_model_not_found;
                break;
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_frame_select_model_not_found;
                break;
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                errorMessage = R.string.common_error_anti_spoofing_model_not_found;
                break;
            // Every code without a case, including any success or future code, is reported as a
            // license check failure.
            default:
                errorMessage = R.string.common_error_check_license_fail;
                break;
        }
        return errorMessage;
    }
}
