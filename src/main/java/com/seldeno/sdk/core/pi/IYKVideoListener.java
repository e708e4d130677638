/*
 * Single hook, showVideo, that gives its caller a boolean answer.
 */
package com.seldeno.sdk.core.pi;

public interface IYKVideoListener {
    boolean showVideo();
}
