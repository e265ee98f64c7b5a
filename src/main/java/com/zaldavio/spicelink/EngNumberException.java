package com.zaldavio.spicelink;

/**
 * Thrown when a string cannot be read as an engineering number.
 *
 */
public class EngNumberException extends Exception {
}
