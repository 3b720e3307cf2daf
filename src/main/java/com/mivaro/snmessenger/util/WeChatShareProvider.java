/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.mivaro.snmessenger.util;

import androidx.core.content.FileProvider;

public class WeChatShareProvider extends FileProvider {
}
