package mobi.oneway.export.enums;

/** Stand-in for the OneWay ad SDK (mobi.oneway.export), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public enum OnewaySdkError {
    NOT_INITIALIZED, INVALID_ARGUMENT, NETWORK_ERROR, SHOW_ERROR
}
