/*
 * Declares an empty final class with no members or behaviour.
 */
package com.evrarex.action;

public final class Placeholder {
}
