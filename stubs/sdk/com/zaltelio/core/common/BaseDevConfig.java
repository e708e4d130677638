package com.zaltelio.core.common;

/** Stand-in for the Ubix UMN ad SDK (com.zaltelio), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. Base of the app's ad params. */
public class BaseDevConfig {
}
