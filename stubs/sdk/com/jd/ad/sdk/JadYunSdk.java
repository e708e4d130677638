package com.jd.ad.sdk;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the SDK's entry class, which the mediation looks for to know the SDK is present. */
public class JadYunSdk {
}
