/*
 * Part of the ad service stand-in (see AdLoader): where on a screen an ad would go.
 */
package com.mivorio.dev697128.app930840.ads;

public enum AdPlacement {
    CONTENT
}
