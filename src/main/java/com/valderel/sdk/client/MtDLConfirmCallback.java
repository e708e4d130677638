/*
 * Handed to onDownloadConfirm so the app reports the user's choice back.
 */
package com.valderel.sdk.client;

public interface MtDLConfirmCallback {

    void confirm();

    void cancel();

}
