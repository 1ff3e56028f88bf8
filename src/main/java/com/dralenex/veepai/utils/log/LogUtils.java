/*
 * Writes formatted messages to android.util.Log through a single enum instance. Every overload
 * fills in what its caller left out, the default tag and the print flag taken from PRING_LOG, and
 * passes on to the variant that takes flag and tag explicitly; that variant builds the text with
 * createMessage, or with splitErrorMessage when a Throwable is involved, and hands it to printLog
 * with the matching priority. The message builders catch their own exceptions, so a bad format
 * string yields the exception text as the log line instead of an exception thrown to the caller.
 */
package com.dralenex.veepai.utils.log;

public enum LogUtils implements IPrinter {

    /**
     * The only constant, so LogUtils.INSTANCE is the one shared logger.
     */
    INSTANCE();

    public static final boolean PRING_LOG = true;
    /**
     * Copied from PRING_LOG, which is true, so overloads without a flag always log.
     */
    private final boolean JUDGE_PRINT_LOG = PRING_LOG;
    /**
     * Tag used by every overload that takes no tag argument.
     */
    private final String DEFAULT_DEFAULT_TAG = "IPai_Log";

    /**
     * Maps a priority constant from android.util.Log to its matching call; ASSERT goes to Log.wtf.
     */
    private static void printLog(int logType, String tag, String msg) {
        switch (logType) {
            case android.util.Log.ASSERT:
                android.util.Log.wtf(tag, msg);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, msg);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, msg);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, msg);
                break;
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, msg);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, msg);
                break;
            // An unrecognised priority still logs, at debug level.
            default:
                android.util.Log.d(tag, msg);
                break;
        }
    }

    /**
     * Builds the log text without throwing from formatting: a null message gives "message is
     * null", a null args array gives "params is null", no args returns the message unchanged, and
     * otherwise String.format applies. For example "pos %d" with 3 gives "pos 3", while "pos %d"
     * with "x" fails the format and the text becomes the exception's toString.
     */
    private String createMessage(String message, Object... args) {
        String tempStr = null;
        try {
            if (message == null) {
                tempStr = "message is null";

            } else if (args == null) {
                tempStr = "params is null";

            } else if (args.length == 0) {
                // Without arguments the message never reaches String.format, so a literal percent
                // sign in it is printed as is.
                tempStr = message;

            } else {
                tempStr = String.format(message, args);
            }
        } catch (Exception e) {
            try {
                tempStr = e.toString();
            } catch (Exception e2) {
            }
        }

        return tempStr;
    }

    /**
     * Joins the formatted message and the throwable with " : ", e.g. message "load %s" with args
     * "a.png" gives "load a.png : " followed by the throwable's toString(). With a null message
     * only the throwable's text is used, and with a null throwable the result equals
     * createMessage.
     */
    private String splitErrorMessage(Throwable throwable, String message, Object... args) {
        String errorStr = null;
        try {
            if (throwable != null) {
                if (message != null) {
                    errorStr = createMessage(message, args) + " : " + throwable.toString();
                } else {
                    errorStr = throwable.toString();
                }
            } else {
                // With no throwable and a null message this yields "message is null".
                errorStr = createMessage(message, args);
            }

        } catch (Exception e) {
            try {
                errorStr = e.toString();
            } catch (Exception e2) {
            }
        }

        return errorStr;
    }

    /**
     * Each overload without a tag or flag fills in DEFAULT_DEFAULT_TAG and JUDGE_PRINT_LOG and
     * delegates; they add no behaviour of their own.
     */
    @Override
    public void d(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        d(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        e(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        e(JUDGE_PRINT_LOG, tag, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        w(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        i(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        v(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        wtf(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void d(String tag, String message, Object... args) {
        d(JUDGE_PRINT_LOG, tag, message, args);
    }

    @Override
    public void e(String tag, String message, Object... args) {
        e(JUDGE_PRINT_LOG, tag, message, args);

    }

    @Override
    public void e(String tag, Throwable throwable, String message, Object... args) {
        e(JUDGE_PRINT_LOG, tag, throwable, message, args);
    }

    @Override
    public void w(String tag, String message, Object... args) {
        w(JUDGE_PRINT_LOG, tag, message, args);

    }

    @Override
    public void i(String tag, String message, Object... args) {
        i(JUDGE_PRINT_LOG, tag, message, args);

    }

    @Override
    public void v(String tag, String message, Object... args) {
        v(JUDGE_PRINT_LOG, tag, message, args);

    }

    @Override
    public void wtf(String tag, String message, Object... args) {
        wtf(JUDGE_PRINT_LOG, tag, message, args);

    }

    /**
     * Here the caller's flag is kept and only the default tag is added.
     */
    @Override
    public void d(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        d(isPrint, tag, message, args);
    }

    @Override
    public void e(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        e(isPrint, tag, message, args);
    }

    @Override
    public void e(boolean isIPrint, Throwable throwable, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        e(isIPrint, tag, throwable, message, args);
    }

    @Override
    public void w(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        w(isPrint, tag, message, args);
    }

    @Override
    public void i(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        i(isPrint, tag, message, args);
    }

    @Override
    public void v(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        v(isPrint, tag, message, args);
    }

    @Override
    public void wtf(boolean isPrint, String message, Object... args) {
        String tag = DEFAULT_DEFAULT_TAG;
        wtf(isPrint, tag, message, args);
    }

    /**
     * Formatting happens only after the flag check, so a disabled call never runs String.format.
     */
    @Override
    public void d(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.DEBUG, tag, msg);
        }
    }

    @Override
    public void e(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.ERROR, tag, msg);
        }
    }

    /**
     * Uses splitErrorMessage so the throwable's text is appended to the message.
     */
    @Override
    public void e(boolean isPrint, String tag, Throwable throwable, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = splitErrorMessage(throwable, message, args);
            printLog(android.util.Log.ERROR, tag, msg);
        }
    }

    @Override
    public void w(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.WARN, tag, msg);
        }
    }

    @Override
    public void i(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.INFO, tag, msg);
        }
    }

    @Override
    public void v(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.VERBOSE, tag, msg);
        }
    }

    @Override
    public void wtf(boolean isPrint, String tag, String message, Object... args) {
        if (isPrint) {
            String msg = null;
            msg = createMessage(message, args);
            printLog(android.util.Log.ASSERT, tag, msg);
        }
    }

    /**
     * Logs only the throwable's text under the default tag.
     */
    @Override
    public void e(Throwable throwable) {
        String tag = DEFAULT_DEFAULT_TAG;
        e(JUDGE_PRINT_LOG, tag, throwable);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        e(JUDGE_PRINT_LOG, tag, throwable);
    }

    @Override
    public void e(boolean isPrint, String tag, Throwable throwable) {
        if (isPrint) {
            String msg = null;
            // The null binds to message and args is empty, so the line is just
            // throwable.toString(); a null throwable gives "message is null".
            msg = splitErrorMessage(throwable, null);
            printLog(android.util.Log.ERROR, tag, msg);
        }
    }

}
