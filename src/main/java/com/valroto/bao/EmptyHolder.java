/*
 * Declares an empty final class with no members.
 */
package com.valroto.bao;

public final class EmptyHolder {
}
