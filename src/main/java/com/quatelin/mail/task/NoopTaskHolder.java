package com.quatelin.mail.task;

/**
 * Holds no fields or methods.
 */
public final class NoopTaskHolder {
}
