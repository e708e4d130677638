/*
 * Subclasses the androidx FileProvider unchanged, giving the SDK its own provider class.
 */
package com.syvaren.sdk.function.download;

import androidx.core.content.FileProvider;

public class DownLoadProvider extends FileProvider {
}
