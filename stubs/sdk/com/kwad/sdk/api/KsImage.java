package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves: an image of a native ad. */
public interface KsImage {
    String getImageUrl();
}
