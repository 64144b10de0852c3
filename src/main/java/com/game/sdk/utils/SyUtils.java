/*
 * An empty utility class with no members.
 */
package com.game.sdk.utils;

public class SyUtils {
}
