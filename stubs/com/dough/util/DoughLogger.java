// Replacement of outside code (the core library's logging): writes to java.util.logging.
package com.dough.util;

import java.util.logging.Logger;

/**
 * Messages are patterns whose "{}" marks are replaced by the arguments in turn.
 */
public class DoughLogger {
    private final Logger logger;

    DoughLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void warn(String pattern, Object... args) {
        StringBuilder message = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int mark = pattern.indexOf("{}", from);
            if (mark < 0) {
                break;
            }
            message.append(pattern, from, mark).append(arg);
            from = mark + 2;
        }
        logger.warning(message.append(pattern.substring(from)).toString());
    }
}
