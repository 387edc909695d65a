/*
 * Empty FileProvider subclass; it adds no behaviour to FileProvider.
 */
package com.belmero.qzhq.Utils.Provider

import androidx.core.content.FileProvider

class FileFileProvider : FileProvider() {
}
